// Stand-in for Qiniu's upload manager: posts the bytes with the token (and key, when given) as a
// multipart form to the zone's host and hands the stored key back on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadManager {

    private final Configuration mConfig;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        mConfig = config;
    }

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
                    UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    response = upload(data, key, token);
                    info = new ResponseInfo(200, null);
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
                }
                final ResponseInfo result = info;
                final JSONObject body = response;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, body);
                    }
                });
            }
        }).start();
    }

    private JSONObject upload(byte[] data, String key, String token) throws Exception {
        String host = mConfig.zone.upHost();
        if (host == null) {
            throw new IllegalStateException("no upload host set (qiniu.upHost)");
        }
        String boundary = "----qiniu" + System.nanoTime();
        HttpURLConnection conn = (HttpURLConnection) new URL(host).openConnection();
        conn.setConnectTimeout(mConfig.connectTimeout * 1000);
        conn.setReadTimeout(mConfig.responseTimeout * 1000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        StringBuilder fields = new StringBuilder();
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n")
                .append(token).append("\r\n");
        if (key != null) {
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n")
                    .append(key).append("\r\n");
        }
        fields.append("--").append(boundary)
                .append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n")
                .append("Content-Type: application/octet-stream\r\n\r\n");
        out.write(fields.toString().getBytes("UTF-8"));
        out.write(data);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        try {
            if (conn.getResponseCode() != 200) {
                throw new IllegalStateException("upload refused: HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                body.write(chunk, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
