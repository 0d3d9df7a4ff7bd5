// Stand-in for cube-sdk's disk cache debug switch.
package in.srain.cube.diskcache.lru;

public class SimpleDiskLruCache {

    public static boolean DEBUG;
}
