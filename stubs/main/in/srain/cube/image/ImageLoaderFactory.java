// Stand-in for cube-sdk's image loader factory: the shared memory cache and the default handler
// and resizer the loaders use.
package in.srain.cube.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageLoaderFactory {

    public static final int DEFAULT_FILE_CACHE_SIZE_IN_KB = 10 * 1024;

    static LruCache<String, Bitmap> sMemoryCache = newCache(4 * 1024);
    private static ImageLoadHandler sDefaultImageLoadHandler;
    private static ImageReSizer sDefaultImageReSizer;

    private static LruCache<String, Bitmap> newCache(int sizeInKB) {
        return new LruCache<String, Bitmap>(sizeInKB) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /**
     * Sizes the memory cache; this app keeps no images on disk.
     */
    public static void customizeCache(Context context, int memoryCacheSizeInKB, String fileCachePath, int fileCacheSizeInKB) {
        sMemoryCache = newCache(memoryCacheSizeInKB);
    }

    public static void setDefaultImageLoadHandler(ImageLoadHandler handler) {
        sDefaultImageLoadHandler = handler;
    }

    public static void setDefaultImageReSizer(ImageReSizer reSizer) {
        sDefaultImageReSizer = reSizer;
    }

    public static ImageLoader create(Context context) {
        return create(context, sDefaultImageLoadHandler);
    }

    public static ImageLoader create(Context context, ImageLoadHandler handler) {
        return new ImageLoader(handler, sDefaultImageReSizer);
    }
}
