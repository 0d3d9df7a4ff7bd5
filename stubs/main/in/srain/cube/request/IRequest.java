// Stand-in for cube-sdk's request interface.
package in.srain.cube.request;

public interface IRequest<T> {

    RequestData getRequestData();

    FailData getFailData();
}
