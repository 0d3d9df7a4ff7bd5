// Stand-in for cube-sdk's screen metrics helper.
package in.srain.cube.util;

import android.content.Context;

public class LocalDisplay {

    public static float SCREEN_DENSITY = 1;

    public static void init(Context context) {
        // cube-sdk also records the screen's size here; this stub keeps only the density.
        SCREEN_DENSITY = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * SCREEN_DENSITY + 0.5f);
    }
}
