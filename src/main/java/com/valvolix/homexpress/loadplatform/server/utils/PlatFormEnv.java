/*
 * Process-wide production flag; it reads false until setIsProd(true) is called.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

public class PlatFormEnv {
    private static boolean sIsProd = false;

    public static boolean isProd() {
        return sIsProd;
    }

    public static void setIsProd(boolean isProd) {
        sIsProd = isProd;
    }
}
