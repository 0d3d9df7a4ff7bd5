// Stand-in for cube-sdk's network watcher: nothing in this app asks it for the network status, so
// its set-up has nothing to keep.
package in.srain.cube.util;

import android.content.Context;

public class NetworkStatusManager {

    /**
     * cube-sdk starts listening for connectivity changes here; this stub does nothing.
     */
    public static void init(Context context) {
    }
}
