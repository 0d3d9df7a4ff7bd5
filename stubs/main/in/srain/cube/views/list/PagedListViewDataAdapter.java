// Stand-in for cube-sdk's list adapter: shows a ListPageInfo's items through a ViewHolderBase class
// made with the given constructor arguments.
package in.srain.cube.views.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class PagedListViewDataAdapter<T> extends BaseAdapter {

    private ListPageInfo<T> mListPageInfo;
    private Object mEnclosingInstance;
    private Class<?> mHolderClass;
    private Object[] mArgs;

    /**
     * enclosingInstance is handed to a holder that is an inner class; args go to its constructor.
     */
    public void setViewHolderClass(Object enclosingInstance, Class<?> holderClass, Object... args) {
        mEnclosingInstance = enclosingInstance;
        mHolderClass = holderClass;
        mArgs = args;
    }

    public void setListPageInfo(ListPageInfo<T> listPageInfo) {
        mListPageInfo = listPageInfo;
    }

    @Override
    public int getCount() {
        return mListPageInfo == null ? 0 : mListPageInfo.getListLength();
    }

    @Override
    public T getItem(int position) {
        return mListPageInfo.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<T> holder;
        if (convertView == null) {
            holder = createHolder();
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderBase<T>) convertView.getTag();
        }
        holder.showData(position, getItem(position));
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private ViewHolderBase<T> createHolder() {
        boolean inner = mHolderClass.getEnclosingClass() != null && !Modifier.isStatic(mHolderClass.getModifiers());
        Object[] args = mArgs;
        if (inner) {
            args = new Object[mArgs.length + 1];
            args[0] = mEnclosingInstance;
            System.arraycopy(mArgs, 0, args, 1, mArgs.length);
        }
        for (Constructor<?> c : mHolderClass.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = args[i] == null || types[i].isInstance(args[i]);
            }
            if (fits) {
                try {
                    c.setAccessible(true);
                    return (ViewHolderBase<T>) c.newInstance(args);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + mHolderClass, e);
                }
            }
        }
        throw new IllegalStateException("no constructor of " + mHolderClass + " takes the given arguments");
    }
}
