// Stand-in for cube-sdk's request proxy: sees every answer before its handler, and every failure.
package in.srain.cube.request;

public interface IRequestProxy {

    JsonData processOriginDataFromServer(RequestBase request, JsonData originData);

    void onRequestFail(RequestBase request, FailData failData);
}
