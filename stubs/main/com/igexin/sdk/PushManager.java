// Stand-in for Getui's push service (not served): initialize hands the app a client id through
// its push receiver, as the service does (broadcast "com.igexin.sdk.action.<PUSH_APPID>" with
// action 10002 and "clientid"); push on or off is kept as state. No messages arrive from outside.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

    private static final PushManager sInstance = new PushManager();
    private final String mClientId = UUID.randomUUID().toString().replace("-", "");
    private boolean mPushOn = true;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        String appId = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appId = String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", mClientId);
        context.sendBroadcast(intent);
    }

    public void turnOnPush(Context context) {
        mPushOn = true;
    }

    public void turnOffPush(Context context) {
        mPushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return mPushOn;
    }
}
