// Stand-in for cube-sdk's proxy factory: gives each request the proxy that prepares and watches it.
package in.srain.cube.request;

public interface RequestProxyFactory {

    IRequestProxy createProxyForRequest(IRequest request);
}
