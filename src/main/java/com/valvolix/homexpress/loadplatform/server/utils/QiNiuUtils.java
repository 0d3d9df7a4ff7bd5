/*
 * Gets Qiniu upload tokens from the server and sends bitmaps to Qiniu storage as PNG bytes, using
 * the upload manager held by the application object. Both token methods block on requestSync and
 * return the token string, or an empty string when no successful result arrives. uploadBitmap
 * chains uploads through one completion handler, which collects the returned keys in the batchKey
 * field and starts the next upload from each completion. uploadIcon sends a single bitmap with a
 * handler supplied by the caller.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.face.QiNiuBatchBack;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：七牛图片上传工具类
 */
public class QiNiuUtils {
    /**
     * Keys collected during the current uploadBitmap batch; each batch starts with a new list, and
     * that same list is handed to the callback when the batch ends.
     */
    private List<String> batchKey;

    /**
     * token 获取
     */
    public String getUpToken(final Context context) {
        // The finish callback does nothing, since the result is read from requestSync's return
        // value below; failures still produce a network toast through RequestExceptionHandler.
        RequestHandler handler = new RequestHandler<LoadResult<String>>() {

            @Override
            public void onRequestFinish(LoadResult<String> data) {

            }

            @Override
            public LoadResult<String> processOriginData(JsonData originData) {
                super.processOriginData(originData);
                Gson gson = new Gson();
                LoadResult<String> result = gson.fromJson(originData.toString(),
                        new TypeToken<LoadResult<String>>() {
                        }.getType());

                return result;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
                        context);
                requestExceptionHandler.handlerException(failData);
            }
        };
        SimpleRequest simpleRequest = new SimpleRequest<LoadResult<String>>(handler);
        RequestData requestData = simpleRequest.getRequestData();
        String url = HttpUrls.QINIU_DEBUG_UPTOKEN();
        requestData.setRequestUrl(url);
        // Blocks until the reply is handled; the value is the LoadResult built by
        // processOriginData, and the null check below covers a reply that yields no result.
        LoadResult<String> result = (LoadResult<String>) simpleRequest.requestSync();
        // Any failure, whether a null result or an unsuccessful one, becomes an empty string, so
        // callers have to check for empty before uploading.
        if (result != null && result.isSuccess()) {
            return result.getData();
        } else {
            return "";
        }
    }

    /**
     * Sends the same request to the same URL as getUpToken, plus an extra issave post field;
     * result handling is identical, returning the token or an empty string.
     */
    public String getRegisterUpToken(final Context context) {
        RequestHandler handler = new RequestHandler<LoadResult<String>>() {

            @Override
            public void onRequestFinish(LoadResult<String> data) {

            }

            @Override
            public LoadResult<String> processOriginData(JsonData originData) {
                super.processOriginData(originData);
                Gson gson = new Gson();
                LoadResult<String> result = gson.fromJson(originData.toString(),
                        new TypeToken<LoadResult<String>>() {
                        }.getType());

                return result;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(
                        context);
                requestExceptionHandler.handlerException(failData);
            }
        };
        SimpleRequest simpleRequest = new SimpleRequest<LoadResult<String>>(handler);
        RequestData requestData = simpleRequest.getRequestData();
        String url = HttpUrls.QINIU_DEBUG_UPTOKEN();
        requestData.setRequestUrl(url);
        requestData.addPostData("issave", "regiti");
        LoadResult<String> result = (LoadResult<String>) simpleRequest.requestSync();
        if (result != null && result.isSuccess()) {
            return result.getData();
        } else {
            return "";
        }
    }

    /**
     * Uploads the bitmaps one at a time, each upload starting from the previous one's completion,
     * then hands every key to back, or an empty list once an upload fails. The list is consumed
     * and every bitmap is sent with the same key and token. With a null or empty list nothing is
     * sent and back is never called.
     */
    public void uploadBitmap(final List<Bitmap> bitmaps, final String key,
                             final String uptoken, final UploadOptions options,
                             final QiNiuBatchBack back) {
        batchKey = new ArrayList<>();
        final UploadManager manager = LoadPlatFormApplication.instance.getUploadManager();
        final UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                // A failed upload ends the batch with no keys, which the callers report as a
                // failure.
                if (!info.isOK()) {
                    back.complete(new ArrayList<String>());
                    return;
                }
                // When the completion reports no key, the key is taken from the response's "key"
                // field; if that field is missing, the exception is only logged and the empty or
                // null key is still added.
                if (TextUtils.isEmpty(k) && response != null) {
                    try {
                        k = response.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                batchKey.add(k);

                // The helper removes each bitmap before sending it, so an empty list here means
                // the upload just finished was the last. Example: with three bitmaps, the third
                // completion finds the list empty and delivers three keys.
                if (bitmaps == null || bitmaps.size() < 1) {
                    back.complete(batchKey);
                } else {
                    // Passes this same handler again, so every later completion runs this code and
                    // appends to the same batchKey.
                    uploadBitmap(manager, bitmaps, key, uptoken, this, options);
                }
            }
        };
        uploadBitmap(manager, bitmaps, key, uptoken, upCompletionHandler, options);
    }

    private void uploadBitmap(UploadManager manager, List<Bitmap> bitmaps, String key,
                              String uptoken, UpCompletionHandler handler,
                              UploadOptions options) {

        if (bitmaps == null || bitmaps.size() <= 0) {
            return;
        }

        Bitmap bitmap = bitmaps.get(0);

        // Removing the head consumes the caller's list, which is how the completion handler tells
        // when the batch is done.
        bitmaps.remove(bitmap);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Encodes losslessly as PNG; Android ignores the quality argument for PNG, so 100 does not
        // change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        manager.put(outputStream.toByteArray(), key,
                uptoken, handler, options);
    }

    /**
     * Sends one bitmap as PNG bytes with the given key and token; the caller supplies the manager
     * and handles completion itself, and no keys are collected.
     */
    public void uploadIcon(UploadManager manager, Bitmap bitmap, String key, String uptoken,
                           UpCompletionHandler handler, UploadOptions options) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        manager.put(outputStream.toByteArray(), key,
                uptoken, handler, options);
    }
}
