/*
 * Shows exception orders for QuestionType.weixiu in a ListView that refreshes on pull and pages on
 * scroll. OrderExceptionDataModel issues the queries into a ListPageInfo that the adapter also
 * reads. The EventCenter handler receives the results, ends the refresh, sets the footer state and
 * redraws. A delayed auto-refresh loads page one. Tapping an order opens
 * OrderExceptionInfoActivity for a result, and FIX_REFRESH or FIX_JUMP bits in the result code
 * reload the model.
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

/**
 * <p/>
 * 问题订单处理维修页面
 * <p/>
 */
public class OrderExceptionFixFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {
    private ListView lv_orderList;
    private ImageLoader mImageLoader;
    private PagedListViewDataAdapter<OrderException> mAdapter;
    private OrderExceptionDataModel mDataModel;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private SimpleEventHandler handler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view since onCreateView below inflates order_task_sign itself.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_task_sign, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        lv_orderList = (ListView) findView(contentView, R.id.order_list);
        mPtrFrameLayout = (PtrFrameLayout) findView(contentView, R.id.frame_frg_pager_tab);

        // Attached to this fragment and passed to each OrderExceptionHolder the adapter creates.
        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
        mDataModel = new OrderExceptionDataModel(QuestionType.weixiu, getContext());
        mAdapter = new PagedListViewDataAdapter<OrderException>();

        mAdapter.setViewHolderClass(this, OrderExceptionHolder.class, mImageLoader);
        // Sharing one ListPageInfo with the model means a query's new rows show as soon as the
        // adapter is notified.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        // The refresh header stays up for at least 100 ms, even if the query returns faster.
        mPtrFrameLayout.setLoadingMinTime(100);

        //下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull to refresh only when the list cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs for a manual pull and for the delayed autoRefresh, and each time paging
                // restarts from the first page.
                mDataModel.queryFirstPage();
            }
        });

        // A 20dp blank header that takes position 0 and shifts every order down by one in click
        // positions. It is added before setAdapter, as older Android versions require for header
        // views.
        View headerMarginView = new View(getContext());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        lv_orderList.addHeaderView(headerMarginView);


        loadMoreListViewContainer = (LoadMoreListViewContainer) contentView.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultFooter();

        lv_orderList.setAdapter(mAdapter);

        //上拉加载
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks the model for the following page; the result reaches the footer through the
                // handler below.
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {
            public void onEvent(RequestJsonDataEvent<List<OrderException>> event) {
                // Only a successful event with the weixiu flag value changes the footer. Other
                // flags and failures only stop the refresh indicator and redraw.
                if (event.flag == QuestionType.weixiu.getValue() && event.success) {
                    mPtrFrameLayout.refreshComplete();
                    // The footer is told whether the list is empty and whether another page
                    // exists.
                    loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPtrFrameLayout.refreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }

            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                // The footer shows the error using code 0 and the message from the event.
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };

        // Without this binding, no query result would reach this fragment's list.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();


        // Fires the initial refresh 150 ms after creation, which leads through onRefreshBegin to
        // queryFirstPage.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);

        lv_orderList.setOnItemClickListener(this);
    }

    //返回时按结果码刷新订单列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These are bit tests. A result code holding both the FIX_REFRESH and FIX_JUMP bits calls
        // refresh twice, and one holding either set calls it once.
        if ((OrderExceptionActivity.FIX_REFRESH & resultCode) == OrderExceptionActivity.FIX_REFRESH) {
            mDataModel.refresh();
        }
        if ((OrderExceptionActivity.FIX_JUMP & resultCode) == OrderExceptionActivity.FIX_JUMP) {
            mDataModel.refresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views come first. With one header, position 1 is item 0, and header and
        // load-more footer taps are ignored.
        int hc = lv_orderList.getHeaderViewsCount();
        if (position > hc - 1 && position < mAdapter.getCount() + hc) {
            OrderException order = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrderExceptionInfoActivity.class);
            // Tags the order with its phase before it is put in the intent. Request code 0 is not
            // checked when the result comes back.
            order.setQuestPhase("weixiu");
            intent.putExtra("order", order);
            startActivityForResult(intent, 0);
            switchAnim();
        }
    }

    @Override
    public void refresh() {
        // The layout is null until onViewCreated runs, so a refresh requested earlier is ignored.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }
}
