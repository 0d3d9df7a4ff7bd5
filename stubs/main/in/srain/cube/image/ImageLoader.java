// Stand-in for cube-sdk's image loader: fetches an image (an http address or a file path) on a
// worker thread, keeps it in the shared memory cache and hands it to its ImageLoadHandler for the
// view that still asks for it.
package in.srain.cube.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.app.lifecycle.LifeCycleComponent;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader implements LifeCycleComponent {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final ImageLoadHandler mHandler;
    private final ImageReSizer mReSizer;
    private volatile boolean mDestroyed;

    ImageLoader(ImageLoadHandler handler, ImageReSizer reSizer) {
        mHandler = handler;
        mReSizer = reSizer;
    }

    /**
     * Loading stops with the fragment.
     */
    public ImageLoader attachToCubeFragment(CubeFragment fragment) {
        fragment.addComponent(this);
        return this;
    }

    void load(final CubeImageView view, final String url, ImageReuseInfo reuseInfo) {
        if (TextUtils.isEmpty(url)) {
            mHandler.onLoadError(view);
            return;
        }
        final String address = mReSizer == null ? url : mReSizer.getRemoteUrl(url, reuseInfo);
        Bitmap cached = ImageLoaderFactory.sMemoryCache.get(address);
        if (cached != null) {
            mHandler.onLoadFinish(view, cached);
            return;
        }
        mHandler.onLoading(view);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(address);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed || !url.equals(view.mUrl)) {
                            return;
                        }
                        if (bitmap == null) {
                            mHandler.onLoadError(view);
                        } else {
                            ImageLoaderFactory.sMemoryCache.put(address, bitmap);
                            mHandler.onLoadFinish(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String address) {
        try {
            if (!address.startsWith("http")) {
                return BitmapFactory.decodeFile(address);
            }
            InputStream in = new URL(address).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
    }
}
