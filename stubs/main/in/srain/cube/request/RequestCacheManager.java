// Stand-in for cube-sdk's request cache set-up: makes the cache folder. No request of this app
// asks for a cached answer.
package in.srain.cube.request;

import android.content.Context;

import java.io.File;

public class RequestCacheManager {

    public static void init(Context context, String dir, int memoryCacheSizeInKB, int fileCacheSizeInKB) {
        // Both sizes are ignored here; cube-sdk builds its memory and file caches from them.
        new File(context.getCacheDir(), dir).mkdirs();
    }
}
