// Stand-in for cube-sdk's component container: an activity or fragment that ends its components.
package in.srain.cube.app.lifecycle;

public interface IComponentContainer {

    void addComponent(LifeCycleComponent component);
}
