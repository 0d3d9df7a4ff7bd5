// Stand-in for cube-sdk's request: sends its RequestData over HTTP on a worker thread (or on the
// calling thread with requestSync) and hands the JSON answer through the proxy to the handler.
package in.srain.cube.request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestBase<T> implements IRequest<T> {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private RequestData mRequestData = new RequestData();
    private FailData mFailData;

    @Override
    public RequestData getRequestData() {
        return mRequestData;
    }

    public void setRequestData(RequestData requestData) {
        mRequestData = requestData;
    }

    @Override
    public FailData getFailData() {
        return mFailData;
    }

    protected abstract T processOriginData(JsonData jsonData);

    protected abstract void onRequestFinish(T data);

    protected abstract void onRequestFail(FailData failData);

    public void send() {
        final IRequestProxy proxy = RequestManager.getInstance().getRequestProxy(this);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final T data = perform(proxy);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(proxy, data);
                    }
                });
            }
        });
    }

    /**
     * Sends on the calling thread, which must not be the main thread, and returns the handler's
     * data, or null on failure, which is still reported on the main thread.
     */
    public T requestSync() {
        final IRequestProxy proxy = RequestManager.getInstance().getRequestProxy(this);
        T data = perform(proxy);
        if (mFailData != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(proxy, null);
                }
            });
        }
        return data;
    }

    private void deliver(IRequestProxy proxy, T data) {
        if (mFailData != null) {
            onRequestFail(mFailData);
            proxy.onRequestFail(this, mFailData);
        } else {
            onRequestFinish(data);
        }
    }

    private T perform(IRequestProxy proxy) {
        String url = mRequestData.getRequestUrl();
        if (url == null || !url.startsWith("http")) {
            mFailData = new FailData(FailData.ERROR_INPUT, url, mRequestData);
            return null;
        }
        String body;
        try {
            body = fetch(url);
        } catch (IOException e) {
            mFailData = new FailData(FailData.ERROR_NETWORK, e.getMessage(), mRequestData);
            return null;
        }
        JsonData jsonData;
        try {
            jsonData = JsonData.create(body);
        } catch (JSONException e) {
            mFailData = new FailData(FailData.ERROR_DATA_FORMAT, body, mRequestData);
            return null;
        }
        return processOriginData(proxy.processOriginDataFromServer(this, jsonData));
    }

    private String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        for (Map.Entry<String, Object> h : mRequestData.mHeaders.entrySet()) {
            conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
        }
        try {
            if (!mRequestData.mFiles.isEmpty()) {
                writeMultipart(conn);
            } else if (!mRequestData.mPostData.isEmpty()) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(RequestData.encode(mRequestData.mPostData).getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "----cube" + System.nanoTime();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, Object> e : mRequestData.mPostData.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : mRequestData.mFiles.entrySet()) {
            File file = e.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            out.write(Files.readAllBytes(file.toPath()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
