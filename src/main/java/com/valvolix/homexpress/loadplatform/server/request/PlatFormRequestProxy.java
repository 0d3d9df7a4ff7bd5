/*
 * Customises the cube request library's proxy. createProxyForRequest stamps session, user-code and
 * client headers onto each outgoing request and hands back one shared instance. That instance
 * turns failures into localized messages posted on EventCenter as ErrorMessageDataEvent. Server
 * data passes through the default processing unchanged.
 */
package com.valvolix.homexpress.loadplatform.server.request;

import android.content.res.Resources;
import android.text.TextUtils;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;

import in.srain.cube.request.DefaultRequestProxy;
import in.srain.cube.request.FailData;
import in.srain.cube.request.IRequest;
import in.srain.cube.request.IRequestProxy;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestBase;
import in.srain.cube.request.RequestProxyFactory;


/**
 * 定制自己的 request proxy, 处理从服务器返回的数据
 *
 */
public class PlatFormRequestProxy extends DefaultRequestProxy implements RequestProxyFactory {

    /**
     * Lazily created shared proxy, returned for every request by createProxyForRequest.
     */
    private static PlatFormRequestProxy sInstance;

    public PlatFormRequestProxy() {
    }

    public static PlatFormRequestProxy getInstance(){
        if(sInstance == null){
            sInstance = new PlatFormRequestProxy();
        }
        return sInstance;
    }

    @Override
    public void onRequestFail(RequestBase request, FailData failData) {
        // Without fail data there is no type to map, so the failure is only logged and nothing is
        // posted.
        if(null == failData){
            LogUtils.e("PlatFormRequestProxy", "未知错误");
            return;
        }
        int errorType = failData.getErrorType();
        Resources resources = LoadPlatFormApplication.instance.getResources();
        String message = null;
        switch (errorType) {
            case FailData.ERROR_INPUT:
                message = resources.getString(R.string.demo_request_error_input);
                break;
            case FailData.ERROR_NETWORK:
                message = resources.getString(R.string.demo_request_error_network);
                break;
            case FailData.ERROR_DATA_FORMAT:
                message = resources.getString(R.string.demo_request_error_data_format);
                break;
            // For this type the text comes from the fail data itself instead of string resources;
            // if that text is null or empty, no event is posted.
            case 100:
                // 服务端业务错误，直接使用返回的错误信息
                message = failData.getData(String.class);
                break;
            case FailData.ERROR_UNKNOWN:
                message = resources.getString(R.string.demo_request_error_unknown);
                break;
            // Unmapped types leave message null, so they are dropped silently.
            default:
                message = null;
        }

        if(!TextUtils.isEmpty(message)){
            // The event takes its fail data from the request object and its tag from the request
            // data, so subscribers can tell which call failed.
            ErrorMessageDataEvent errorMessageDataEvent = new ErrorMessageDataEvent(request.getFailData(), request.getRequestData().getTag(), message);
            EventCenter.getInstance().post(errorMessageDataEvent);
        }
    }

    @Override
    public JsonData processOriginDataFromServer(RequestBase request, JsonData originData) {
        // Passes server JSON through the default processing untouched.
        return super.processOriginDataFromServer(request, originData);
    }

    @Override
    public IRequestProxy createProxyForRequest(IRequest request) {
        Resources resources = LoadPlatFormApplication.instance.getResources();

        // Both headers fall back to an empty string while the application has no client, so each
        // header is still sent, just blank.
        request.getRequestData().addHeader("SESSIONID", LoadPlatFormApplication.instance.getClient()==null?"":LoadPlatFormApplication.instance.getClient().getSessionId());
        request.getRequestData().addHeader("USERCODE", LoadPlatFormApplication.instance.getClient()==null?"":LoadPlatFormApplication.instance.getClient().getUserCode());
        request.getRequestData().addHeader("CLIENT-POINT",resources.getString(R.string.app_point));
        // Headers are set on each request before returning; the proxy itself is the same shared
        // instance every time.
        return getInstance();
    }
}
