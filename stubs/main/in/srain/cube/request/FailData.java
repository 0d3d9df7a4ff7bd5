// Stand-in for cube-sdk's request failure: why a request failed, with what it carried.
package in.srain.cube.request;

public class FailData {

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_INPUT = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_DATA_FORMAT = 3;

    public int mErrorType;
    private Object mData;
    private RequestData mRequestData;

    public FailData(int errorType, Object data, RequestData requestData) {
        mErrorType = errorType;
        mData = data;
        mRequestData = requestData;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public <T> T getData(Class<T> type) {
        return type.isInstance(mData) ? type.cast(mData) : null;
    }

    public RequestData getRequestData() {
        return mRequestData;
    }
}
