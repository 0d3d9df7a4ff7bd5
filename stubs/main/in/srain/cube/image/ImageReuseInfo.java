// Stand-in for cube-sdk's image size tag: names the size a list asks an image for.
package in.srain.cube.image;

public class ImageReuseInfo {

    private final String mIdentitySize;

    public ImageReuseInfo(String identitySize) {
        mIdentitySize = identitySize;
    }

    public String getIdentitySize() {
        return mIdentitySize;
    }
}
