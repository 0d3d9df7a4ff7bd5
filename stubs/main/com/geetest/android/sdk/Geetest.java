// Stand-in for the Geetest captcha client (not served): asks the given captcha address for a
// challenge and posts the second verification to the given validate address, as the client does.
package com.geetest.android.sdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Geetest {

    private final String mCaptchaUrl;
    private final String mValidateUrl;
    private int mTimeout = 10000;
    private GeetestListener mListener;
    private HttpURLConnection mReadConnection;
    private String mGt;
    private String mChallenge;
    private boolean mSuccess;

    public Geetest(String captchaUrl, String validateUrl) {
        mCaptchaUrl = captchaUrl;
        mValidateUrl = validateUrl;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setGeetestListener(GeetestListener listener) {
        mListener = listener;
    }

    /**
     * Fetches gt and challenge; false when the captcha server cannot be reached or refuses.
     */
    public boolean checkServer() {
        try {
            mReadConnection = open(mCaptchaUrl);
            JSONObject json = new JSONObject(read(mReadConnection));
            mGt = json.optString("gt");
            mChallenge = json.optString("challenge");
            mSuccess = json.optInt("success") == 1;
            return mChallenge.length() > 0;
        } catch (java.net.SocketTimeoutException e) {
            if (mListener != null) {
                mListener.readContentTimeout();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void cancelReadConnection() {
        if (mReadConnection != null) {
            mReadConnection.disconnect();
        }
    }

    public String getGt() {
        return mGt;
    }

    public String getChallenge() {
        return mChallenge;
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    /**
     * Posts the fields form-encoded and returns the answer's text, or "" when it fails.
     */
    public String submitPostData(Map<String, String> params, String encode) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(e.getValue(), encode));
            }
            HttpURLConnection conn = open(mValidateUrl);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(encode));
            out.close();
            return read(conn);
        } catch (java.net.SocketTimeoutException e) {
            if (mListener != null) {
                mListener.submitPostDataTimeout();
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(mTimeout);
        conn.setReadTimeout(mTimeout);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        conn.disconnect();
        return buffer.toString("UTF-8");
    }

    public interface GeetestListener {

        void readContentTimeout();

        void submitPostDataTimeout();
    }
}
