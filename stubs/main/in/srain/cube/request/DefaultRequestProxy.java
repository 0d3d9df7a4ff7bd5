// Stand-in for cube-sdk's default proxy: hands the answer on unchanged.
package in.srain.cube.request;

public class DefaultRequestProxy implements IRequestProxy {

    @Override
    public JsonData processOriginDataFromServer(RequestBase request, JsonData originData) {
        return originData;
    }

    @Override
    public void onRequestFail(RequestBase request, FailData failData) {
    }
}
