// Stand-in for cube-sdk's fragment activity: a back stack of CubeFragments in one container, each
// fragment kept under its class's name.
package in.srain.cube.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import in.srain.cube.R;

public abstract class CubeFragmentActivity extends FragmentActivity {

    /**
     * The view the pushed fragments go into.
     */
    protected int getFragmentContainerId() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void switchAnim() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Shows the fragment of this class, made once and then reused, on top of the current one and
     * hands it the data through onEnter.
     */
    public void pushFragmentToBackStack(Class<?> cls, Object data) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = cls.toString();
        CubeFragment fragment = (CubeFragment) fm.findFragmentByTag(tag);
        try {
            if (fragment == null) {
                fragment = (CubeFragment) cls.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
        CubeFragment current = getCurrentFragment();
        if (current != null && current != fragment) {
            current.onLeave();
        }
        fragment.onEnter(data);
        FragmentTransaction ft = fm.beginTransaction();
        if (current != null && current != fragment) {
            ft.hide(current);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(getFragmentContainerId(), fragment, tag);
        }
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Goes back to the fragment of this class when it is in the stack, handing it the data through
     * onBackWithData, else pushes it.
     */
    public void goToFragment(Class<?> cls, Object data) {
        FragmentManager fm = getSupportFragmentManager();
        CubeFragment fragment = (CubeFragment) fm.findFragmentByTag(cls.toString());
        if (fragment == null) {
            pushFragmentToBackStack(cls, data);
            return;
        }
        fm.popBackStackImmediate(cls.toString(), 0);
        fragment.onBackWithData(data);
    }

    /**
     * Leaves only the first fragment, handing it the data.
     */
    public void popToRoot(Object data) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getName(), 0);
        }
        CubeFragment root = getCurrentFragment();
        if (root != null) {
            root.onBackWithData(data);
        }
    }

    /**
     * Pops the top fragment, or finishes when it is the last one.
     */
    public void doReturnBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        CubeFragment top = getCurrentFragment();
        if (top != null) {
            top.onLeave();
        }
        fm.popBackStackImmediate();
        CubeFragment back = getCurrentFragment();
        if (back != null) {
            back.onBack();
        }
    }

    @Override
    public void onBackPressed() {
        CubeFragment current = getCurrentFragment();
        if (current != null) {
            current.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    protected CubeFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
        return fragment instanceof CubeFragment ? (CubeFragment) fragment : null;
    }
}
