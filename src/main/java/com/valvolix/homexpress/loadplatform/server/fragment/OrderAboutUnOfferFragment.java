/*
 * Paged list of orders not yet quoted, built like the quoted tab with pull-to-refresh, load-more
 * and event-driven updates from OrderAboutUnOfferDataModel. A one-second ticker adds to delayCount
 * and redraws the list, and this fragment is passed to the row holders along with the image
 * loader. Opening an order starts the detail screen for a result, and a UN_OFFER_REFRESH result
 * reloads the list.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvolix.homexpress.loadplatform.server.OrderAboutActivity;
import com.valvolix.homexpress.loadplatform.server.OrderAboutInfoActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.OrderTaskFragmentFace;
import com.valvolix.homexpress.loadplatform.server.holders.OrderAboutHolder;
import com.valvolix.homexpress.loadplatform.server.model.OrderAboutUnOfferDataModel;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;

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
 * 附近订单：未报价
 */
public class OrderAboutUnOfferFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {
    /**
     * 列表加载后经过的秒数，订单剩余竞价时间按此递减
     */
    public int delayCount;
    private ListView lv_orderList;
    private PtrFrameLayout mPtrFrameLayout;
    private ImageLoader mImageLoader;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private OrderAboutUnOfferDataModel mDataModel;
    private PagedListViewDataAdapter<OrderTask> mAdapter;
    private SimpleEventHandler handler;

    /**
     * Reposts itself every 1000 ms on the list view, so it runs on the UI thread until it is
     * removed in onDestroyView. For example, 30 ticks after a reload, delayCount is 30.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            delayCount++;
            // Redraws every visible row each second, so holders pick up the new delayCount without
            // any reload.
            mAdapter.notifyDataSetChanged();
            // Reposting inside run keeps the chain going. Removing the callback between two posts
            // ends it.
            lv_orderList.postDelayed(this, 1000);
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_about_un_offer, container, false);
    }

    @Override
    public void refresh() {
        // The layout is null until onViewCreated runs, so an earlier refresh request does nothing.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Offsets by the header margin view. With one header and 4 items, positions 1 to 4 map to
        // items 0 to 3, and the header and footer are ignored.
        if (position > lv_orderList.getHeaderViewsCount() - 1 && position < mAdapter.getCount() + lv_orderList.getHeaderViewsCount()) {
            OrderTask task = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrderAboutInfoActivity.class);
            intent.putExtra("task", task);
            // Started for a result with request code 0. Only the result code is checked when the
            // detail screen returns.
            startActivityForResult(intent, 0);
            switchAnim();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UN_OFFER_REFRESH triggers a reload. A cancel or any other result leaves both the
        // list and delayCount unchanged.
        if (resultCode == OrderAboutActivity.UN_OFFER_REFRESH) {
            refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_orderList = findView(view, R.id.order_list);
        mPtrFrameLayout = findView(view, R.id.frame_frg_pager_tab);
        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
        mDataModel = new OrderAboutUnOfferDataModel(getContext());
        mAdapter = new PagedListViewDataAdapter<>();
        // Unlike the quoted tab, this fragment is also handed to the row holders.
        mAdapter.setViewHolderClass(this, OrderAboutHolder.class, mImageLoader, this);
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());
        mPtrFrameLayout.setLoadingMinTime(100);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 重新加载后剩余时间以服务端为准
                delayCount = 0;
                // delayCount is reset before the query is sent, so it counts from this reload even
                // before the data arrives.
                mDataModel.queryFirstPage();
            }
        });

        View headerMarginView = new View(getContext());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        lv_orderList.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultFooter();
        lv_orderList.setAdapter(mAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {

            // Matched by raw type only, so any RequestJsonDataEvent posted while this handler is
            // registered lands here.
            public void onEvent(RequestJsonDataEvent<List<OrderTask>> event) {
                mPtrFrameLayout.refreshComplete();
                // Only a successful query updates the footer's empty and has-more state; the
                // adapter is redrawn either way.
                if (event.success) {
                    loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                }
                mAdapter.notifyDataSetChanged();
            }

            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                // An error ends the pull animation and shows the message in the footer with code
                // 0.
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };
        // The handler joins this fragment's lifecycle before it registers, so the fragment's
        // destruction unregisters it.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
        lv_orderList.setOnItemClickListener(this);
        // The first tick comes one second after view creation, whether or not the first load has
        // finished.
        lv_orderList.postDelayed(ticker, 1000);
    }

    @Override
    public void onDestroyView() {
        // Removing the ticker before the view is torn down stops the chain. Otherwise it would
        // keep posting to a detached list and calling the adapter every second.
        lv_orderList.removeCallbacks(ticker);
        super.onDestroyView();
    }
}
