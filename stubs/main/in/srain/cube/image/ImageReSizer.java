// Stand-in for cube-sdk's resizer: the address to fetch an image from for the size asked.
package in.srain.cube.image;

public interface ImageReSizer {

    String getRemoteUrl(String url, ImageReuseInfo reuseInfo);
}
