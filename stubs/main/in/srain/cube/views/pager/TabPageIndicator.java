// Stand-in for cube-sdk's tab strip: one tab view per page of a ViewPager, made by the given
// holders; a tap selects its page and the selected tab is marked.
package in.srain.cube.views.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicator extends LinearLayout {

    private ViewHolderCreator mViewHolderCreator;
    private final List<ViewHolderBase> mHolders = new ArrayList<ViewHolderBase>();

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewHolderCreator(ViewHolderCreator creator) {
        mViewHolderCreator = creator;
    }

    public void setViewPager(final ViewPager pager, int initialPosition) {
        removeAllViews();
        mHolders.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            ViewHolderBase holder = mViewHolderCreator.createViewHolder();
            View tab = holder.createView(inflater, i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab);
            mHolders.add(holder);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        pager.setCurrentItem(initialPosition);
        select(pager.getCurrentItem());
    }

    private void select(int selected) {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).updateView(i, i == selected);
        }
    }

    public interface ViewHolderCreator {

        ViewHolderBase createViewHolder();
    }

    public static abstract class ViewHolderBase {

        public abstract View createView(LayoutInflater layoutInflater, int position);

        public abstract void updateView(int position, boolean selected);
    }
}
