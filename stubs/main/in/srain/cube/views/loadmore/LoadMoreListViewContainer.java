// Stand-in for cube-sdk's load-more list: wraps a ListView whose footer tells the paging state and
// asks for the next page when the list is scrolled to its end or the footer is tapped.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.srain.cube.R;

public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView mListView;
    private TextView mFooterText;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mLoading;
    private boolean mHasMore;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mListView == null; i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
            }
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryToLoadMore();
                }
            }
        });
    }

    @Override
    public void useDefaultFooter() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.cube_views_load_more_default_footer, mListView, false);
        mFooterText = (TextView) footer.findViewById(R.id.cube_views_load_more_default_footer_text_view);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToLoadMore();
            }
        });
        mListView.addFooterView(footer);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    private void tryToLoadMore() {
        if (mLoading || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        mLoading = true;
        showText(R.string.cube_views_load_more_loading);
        mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        showText(emptyResult ? R.string.cube_views_load_more_loaded_empty
                : hasMore ? R.string.cube_views_load_more_click_to_load_more
                : R.string.cube_views_load_more_loaded_no_more);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mLoading = false;
        if (mFooterText != null) {
            mFooterText.setText(errorMessage == null ? getContext().getString(R.string.cube_views_load_more_error) : errorMessage);
        }
    }

    private void showText(int resId) {
        if (mFooterText != null) {
            mFooterText.setText(resId);
        }
    }
}
