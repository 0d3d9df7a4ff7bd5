// Stand-in for cube-sdk's image view that an ImageLoader fills from an address.
package in.srain.cube.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CubeImageView extends ImageView {

    String mUrl;

    public CubeImageView(Context context) {
        super(context);
    }

    public CubeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CubeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(ImageLoader imageLoader, String url) {
        loadImage(imageLoader, url, null);
    }

    public void loadImage(ImageLoader imageLoader, String url, ImageReuseInfo reuseInfo) {
        mUrl = url;
        imageLoader.load(this, url, reuseInfo);
    }
}
