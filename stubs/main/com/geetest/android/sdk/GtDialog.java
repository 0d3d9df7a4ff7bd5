// Stand-in for the Geetest captcha panel (not served): shows nothing and reports the captcha as
// passed for its challenge as soon as a listener is set.
package com.geetest.android.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GtDialog extends Dialog {

    private final String mChallenge;

    public GtDialog(Context context, String gt, String challenge, boolean success) {
        super(context);
        mChallenge = challenge;
    }

    public void setGtListener(final GtListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.gtCallReady(true);
                JSONObject result = new JSONObject();
                try {
                    result.put("geetest_challenge", mChallenge);
                    result.put("geetest_validate", mChallenge);
                    result.put("geetest_seccode", mChallenge + "|jordan");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.gtResult(true, result.toString());
            }
        });
    }

    public interface GtListener {

        void gtResult(boolean success, String result);

        void gtCallClose();

        void gtCallReady(Boolean status);
    }
}
