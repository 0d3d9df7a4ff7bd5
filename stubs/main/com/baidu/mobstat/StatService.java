// Stand-in for Baidu's analytics service (not served, and an outside analytics server): records
// nothing beyond the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static void setAppChannel(Context context, String channel, boolean withLog) {
        Log.d("StatService", "channel " + channel);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("StatService", eventId + " " + label);
    }
}
