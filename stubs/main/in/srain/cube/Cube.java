// Stand-in for cube-sdk's entry point: keeps the application and the screen metrics.
package in.srain.cube;

import android.app.Application;

import in.srain.cube.util.LocalDisplay;

public class Cube {

    private static Application sApplication;

    public static void onCreate(Application application) {
        sApplication = application;
        LocalDisplay.init(application);
    }

    public static Application getApplication() {
        return sApplication;
    }
}
