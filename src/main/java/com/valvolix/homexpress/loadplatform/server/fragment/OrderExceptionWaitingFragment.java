/*
 * Shows a paged list of order exceptions for the QuestionType.dengdai group, with pull-to-refresh
 * and load-more. onViewCreated builds the data model and an adapter that shares the model's
 * ListPageInfo, and connects the refresh and load-more callbacks to the model's queries. Results
 * come back as events through EventCenter, and the handler then ends the spinners and redraws the
 * list. Tapping a row opens OrderExceptionInfoActivity for a result. A result code that carries
 * the WAITING_REFRESH bit makes the model refresh.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvolix.homexpress.loadplatform.server.OrderExceptionActivity;
import com.valvolix.homexpress.loadplatform.server.OrderExceptionInfoActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.OrderTaskFragmentFace;
import com.valvolix.homexpress.loadplatform.server.holders.OrderExceptionHolder;
import com.valvolix.homexpress.loadplatform.server.model.OrderException;
import com.valvolix.homexpress.loadplatform.server.model.OrderExceptionDataModel;
import com.valvolix.homexpress.loadplatform.server.model.QuestionType;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class OrderExceptionWaitingFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {

    private ListView lv_orderList;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Reads its rows from the model's ListPageInfo, which is set in onViewCreated, so
     * notifyDataSetChanged must run after every result event for new pages to appear.
     */
    private PagedListViewDataAdapter<OrderException> mAdapter;

    private ImageLoader mImageLoader;
    private OrderExceptionDataModel mDataModel;
    private SimpleEventHandler handler;

    /**
     * The layout is inflated in onCreateView below, which does not call super, so this hook only
     * returns null.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.order_task_sign, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_orderList = (ListView) findView(view, R.id.order_list);
        mPtrFrameLayout = (PtrFrameLayout) findView(view, R.id.frame_frg_pager_tab);

        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);

        // Builds the model for dengdai; the event handler checks results against the same type's
        // value.
        mDataModel = new OrderExceptionDataModel(QuestionType.dengdai, getContext());
        mAdapter = new PagedListViewDataAdapter<OrderException>();
        mAdapter.setViewHolderClass(this, OrderExceptionHolder.class, mImageLoader);
        // The adapter and the model share one ListPageInfo, so pages the model appends reach the
        // list without copying.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        mPtrFrameLayout.setLoadingMinTime(100);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the list rather than the frame's content view, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads from the first page; completion is reported later through the event
                // handler, not here.
                mDataModel.queryFirstPage();
            }
        });

        //顶部增加空白区
        View headerMarginView = new View(getContext());
        // A 20dp spacer converted to pixels; as a header it shifts every item's list position by
        // one, which onItemClick undoes.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        lv_orderList.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        // use default footer
        loadMoreListViewContainer.useDefaultFooter();

        // The header is added before setAdapter because ListView on older Android versions rejects
        // addHeaderView once an adapter is set.
        lv_orderList.setAdapter(mAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reaching the footer asks the model for the next page of the same ListPageInfo.
                mDataModel.queryNextPage();
            }
        });

        // The handler has two onEvent overloads, one per event type, for the result events that
        // EventCenter delivers to it.
        handler = new SimpleEventHandler() {
            public void onEvent(RequestJsonDataEvent<List<OrderException>> event) {

                // Only a successful result flagged with dengdai's value updates the footer's empty
                // and has-more state. A failed result, or one for another type, only stops the
                // spinner and redraws.
                if (event.flag == QuestionType.dengdai.getValue() && event.success) {
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPtrFrameLayout.refreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }

            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                // Error code 0 and the event's message are handed to the load-more footer, and the
                // pull spinner is stopped as well.
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };
        // Registers the handler with this fragment as its container; results that arrive before
        // this call are not delivered here.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();

        // The first load is a programmatic refresh that runs onRefreshBegin. Posting it with a 150
        // ms delay runs it after onViewCreated returns.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);

        lv_orderList.setOnItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bit test rather than equality, so other flags may share the code. For example, if
        // WAITING_REFRESH were 2, a resultCode of 3 gives 3 & 2 = 2 and refreshes, while 1 gives 0
        // and does not.
        if ((OrderExceptionActivity.WAITING_REFRESH & resultCode) == OrderExceptionActivity.WAITING_REFRESH) {
            mDataModel.refresh();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions below the header count belong to the spacer and those past the items to the
        // load-more footer; both are ignored. With one header, position 1 maps to item 0.
        if (position > lv_orderList.getHeaderViewsCount() - 1 && position < mAdapter.getCount() + lv_orderList.getHeaderViewsCount()) {

            OrderException item = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
            // Marks the adapter's own item with this list's phase before it is sent on.
            item.setQuestPhase("dengdai");

            Intent intent = new Intent(getActivity(), OrderExceptionInfoActivity.class);
            // Putting an object extra requires OrderException to be Serializable or Parcelable.
            intent.putExtra("order", item);
            // Request code 0 is not checked in onActivityResult; only the result code decides
            // whether to refresh.
            startActivityForResult(intent, 0);
            switchAnim();
        }

    }

    @Override
    public void refresh() {
        // refresh() can be called before onViewCreated has run; while the frame is still null, the
        // call does nothing.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }
}
