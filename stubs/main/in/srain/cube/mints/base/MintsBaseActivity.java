// Stand-in for cube-sdk's mints base activity: back twice to leave, and analytics events.
package in.srain.cube.mints.base;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import in.srain.cube.R;
import in.srain.cube.app.XActivity;

public abstract class MintsBaseActivity extends XActivity {

    private static final long EXIT_INTERVAL = 2000;
    private long mLastExitTip;

    /**
     * The first call warns; a second one within two seconds finishes the activity.
     */
    public void exit() {
        long now = SystemClock.uptimeMillis();
        if (mLastExitTip != 0 && now - mLastExitTip < EXIT_INTERVAL) {
            finish();
        } else {
            mLastExitTip = now;
            Toast.makeText(this, R.string.cube_mints_exit_tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void baidu_onEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }
}
