// Stand-in for cube-sdk's simple request: a request whose answer goes to one handler.
package in.srain.cube.request;

public class SimpleRequest<T> extends RequestBase<T> {

    private final RequestDefaultHandler<T> mHandler;

    public SimpleRequest(RequestDefaultHandler<T> handler) {
        mHandler = handler;
    }

    @Override
    protected T processOriginData(JsonData jsonData) {
        return mHandler.processOriginData(jsonData);
    }

    @Override
    protected void onRequestFinish(T data) {
        mHandler.onRequestFinish(data);
    }

    @Override
    protected void onRequestFail(FailData failData) {
        mHandler.onRequestFail(failData);
    }
}
