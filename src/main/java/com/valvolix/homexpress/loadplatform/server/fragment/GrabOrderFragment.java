/*
 * Lists orders in pages, with pull-to-refresh for the first page and a load-more footer for the
 * next ones, and opens OrderAboutInfoActivity for a tapped order. GrabOrderDataModel runs the
 * queries; its ListPageInfo is shared with the adapter, so new data appears once the adapter is
 * notified. Query results come back as events to a SimpleEventHandler registered with EventCenter,
 * which ends the refresh, updates the footer and redraws the list. All views and helpers are
 * created in onViewCreated, and the first load is posted from there shortly after the handler is
 * registered.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvolix.homexpress.loadplatform.server.OrderAboutInfoActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.OrderTaskFragmentFace;
import com.valvolix.homexpress.loadplatform.server.holders.OrderAboutHolder;
import com.valvolix.homexpress.loadplatform.server.model.GrabOrderDataModel;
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

public class GrabOrderFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {
    private ListView lv_orderList;
    private PtrFrameLayout mPtrFrameLayout;
    private ImageLoader mImageLoader;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private GrabOrderDataModel mDataModel;
    private PagedListViewDataAdapter<OrderTask> mAdapter;
    private SimpleEventHandler handler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unused, because onCreateView is overridden to inflate the layout itself.
        return null;
    }

    @Override
    public void refresh() {
        // The pull frame is assigned only in onViewCreated, so calling refresh() before the view
        // exists does nothing.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the header count belong to the spacer header and positions past the
        // orders to the load-more footer. Subtracting the header count gives the adapter index;
        // with one header, position 1 is item 0.
        if (position <= lv_orderList.getHeaderViewsCount() - 1
                || position >= mAdapter.getCount() + lv_orderList.getHeaderViewsCount()) return;
        // The task is placed in the Intent as an extra under the key "task" for the opened
        // activity to read.
        OrderTask task = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
        Intent intent = new Intent(getActivity(), OrderAboutInfoActivity.class);
        intent.putExtra("task", task);
        startActivityForResult(intent, 0);
        switchAnim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_about_un_offer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_orderList = findView(view, R.id.order_list);
        mPtrFrameLayout = findView(view, R.id.frame_frg_pager_tab);
        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
        mDataModel = new GrabOrderDataModel(getContext());
        // The adapter reads items straight from the model's page info instead of holding its own
        // copy, so each query result only needs notifyDataSetChanged to appear.
        mAdapter = new PagedListViewDataAdapter<>();
        mAdapter.setViewHolderClass(this, OrderAboutHolder.class, mImageLoader);
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());
        mPtrFrameLayout.setLoadingMinTime(100);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests whether the list itself can be pulled down, ignoring the content view
                // passed in, so a refresh starts only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh is ended later by the event handler and not here, because the query
                // completes asynchronously.
                mDataModel.queryFirstPage();
            }
        });

        // This spacer gives the list exactly one header, which is the offset onItemClick
        // subtracts. It is added before setAdapter, the order that older ListView versions
        // require.
        View headerMarginView = new View(getContext());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        lv_orderList.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        // The footer is installed before the load-more handler so that loadMoreFinish and
        // loadMoreError have a view to update.
        loadMoreListViewContainer.useDefaultFooter();

        lv_orderList.setAdapter(mAdapter);

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {

            // On success the footer receives the page state: with an empty result it can show an
            // empty footer, and when hasMore is false it stops asking for more. The failure branch
            // ends the pull refresh and redraws without updating the footer.
            public void onEvent(RequestJsonDataEvent<List<OrderTask>> event) {
                if (event.success) {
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
                // The error text is shown in the load-more footer with code 0.
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };

        // Registration happens before the first refresh is posted, so the event from that first
        // query has a handler to reach.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
        // The first load is delayed by 150 and triggered through the pull frame, so it shows the
        // same indicator and follows the same queryFirstPage path as a manual pull.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
        lv_orderList.setOnItemClickListener(this);
    }


}
