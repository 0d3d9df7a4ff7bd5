// Stand-in for cube-sdk's request manager: holds the proxy factory every request goes through.
package in.srain.cube.request;

public class RequestManager {

    private static final RequestManager sInstance = new RequestManager();
    private RequestProxyFactory mFactory;

    public static RequestManager getInstance() {
        return sInstance;
    }

    public void setRequestProxyFactory(RequestProxyFactory factory) {
        mFactory = factory;
    }

    IRequestProxy getRequestProxy(IRequest request) {
        return mFactory == null ? new DefaultRequestProxy() : mFactory.createProxyForRequest(request);
    }
}
