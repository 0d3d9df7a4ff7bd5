// Stand-in for cube-sdk's list row holder: makes a row's view once and shows each item in it.
package in.srain.cube.views.list;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewHolderBase<T> {

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract void showData(int position, T itemData);
}
