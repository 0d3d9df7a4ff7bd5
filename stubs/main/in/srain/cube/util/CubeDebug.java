// Stand-in for cube-sdk's debug switches.
package in.srain.cube.util;

public class CubeDebug {

    public static boolean DEBUG_LIFE_CYCLE;
    public static boolean DEBUG_CACHE;
    public static boolean DEBUG_IMAGE;
    public static boolean DEBUG_REQUEST;
}
