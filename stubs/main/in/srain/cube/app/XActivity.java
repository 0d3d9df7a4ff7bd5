// Stand-in for cube-sdk's XActivity: a fragment activity whose components end with it.
package in.srain.cube.app;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class XActivity extends CubeFragmentActivity implements IComponentContainer {

    private final List<LifeCycleComponent> mComponents = new ArrayList<LifeCycleComponent>();

    @Override
    public void addComponent(LifeCycleComponent component) {
        if (!mComponents.contains(component)) {
            mComponents.add(component);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifeCycleComponent component : new ArrayList<LifeCycleComponent>(mComponents)) {
            component.onDestroy();
        }
        mComponents.clear();
    }
}
