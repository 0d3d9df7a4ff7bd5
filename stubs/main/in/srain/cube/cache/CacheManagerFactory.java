// Stand-in for cube-sdk's default cache set-up: makes the cache folder. Nothing in this app reads
// that cache.
package in.srain.cube.cache;

import android.content.Context;

import java.io.File;

public class CacheManagerFactory {

    public static void initDefaultCache(Context context, String path, int memoryCacheSizeInKB, int fileCacheSizeInKB) {
        new File(context.getCacheDir(), path == null ? "cube-cache" : path).mkdirs();
    }
}
