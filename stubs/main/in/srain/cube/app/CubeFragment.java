// Stand-in for cube-sdk's CubeFragment: a fragment of a CubeFragmentActivity's back stack that gets
// its data through onEnter and onBackWithData, and ends its components with its view.
package in.srain.cube.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mobstat.StatService;

import in.srain.cube.R;
import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class CubeFragment extends Fragment implements IComponentContainer {

    protected Object mDataIn;
    private final List<LifeCycleComponent> mComponents = new ArrayList<LifeCycleComponent>();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * The hosting activity; null before attach.
     */
    public Activity getContext() {
        return getActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public void switchAnim() {
        ((CubeFragmentActivity) getActivity()).switchAnim();
    }

    /**
     * Puts the cursor at the end of the field and gives it focus.
     */
    public void showEditTextCursor(Context context, EditText editText) {
        editText.setCursorVisible(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    public void baidu_onEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }

    public void onEnter(Object data) {
        mDataIn = data;
    }

    /**
     * Shows the loading view of this fragment's layout, if it has one, until onDataBacked.
     */
    public void onDataStart() {
        showLoading(View.VISIBLE);
    }

    public void onDataBacked() {
        showLoading(View.GONE);
    }

    private void showLoading(int visibility) {
        View loading = getView() == null ? null : getView().findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }

    public void onLeave() {
    }

    public void onBack() {
    }

    public void onBackWithData(Object data) {
        onBack();
    }

    /**
     * The back key, while this fragment is on top: goes back one fragment.
     */
    public void onBackPressed() {
        ((CubeFragmentActivity) getActivity()).doReturnBack();
    }

    @Override
    public void addComponent(LifeCycleComponent component) {
        if (!mComponents.contains(component)) {
            mComponents.add(component);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifeCycleComponent component : new ArrayList<LifeCycleComponent>(mComponents)) {
            component.onDestroy();
        }
        mComponents.clear();
    }
}
