// Stand-in for cube-sdk's handler that keeps the answer as JSON.
package in.srain.cube.request;

public abstract class RequestJsonHandler extends RequestDefaultHandler<JsonData> {

    @Override
    public JsonData processOriginData(JsonData originData) {
        return originData;
    }
}
