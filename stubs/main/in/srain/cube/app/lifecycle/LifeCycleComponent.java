// Stand-in for cube-sdk's lifecycle component: something that lives as long as its container.
package in.srain.cube.app.lifecycle;

public interface LifeCycleComponent {

    void onDestroy();
}
