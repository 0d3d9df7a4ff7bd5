// Stand-in for cube-sdk's request handler: turns the answer into data off the main thread, then
// gets the data, or the failure, on the main thread.
package in.srain.cube.request;

public abstract class RequestDefaultHandler<T> {

    public abstract T processOriginData(JsonData originData);

    public abstract void onRequestFinish(T data);

    public void onRequestFail(FailData failData) {
    }
}
