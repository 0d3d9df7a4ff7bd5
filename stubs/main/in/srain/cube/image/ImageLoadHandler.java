// Stand-in for cube-sdk's image load handler: what a CubeImageView shows while and after loading.
package in.srain.cube.image;

import android.graphics.Bitmap;

public interface ImageLoadHandler {

    void onLoading(CubeImageView imageView);

    void onLoadFinish(CubeImageView imageView, Bitmap bitmap);

    void onLoadError(CubeImageView imageView);
}
