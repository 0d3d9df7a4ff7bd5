/*
 * Lists finished orders in a paged, pull-to-refresh list and opens a read-only detail screen when
 * one is tapped. onViewCreated builds an OrderTaskDataModel for ServiceType.FINISH and gives its
 * page info to the adapter. Pulling down calls queryFirstPage, and reaching the list end calls
 * queryNextPage. Results come back through EventCenter to a SimpleEventHandler, which ends the
 * refresh, updates the load-more footer and redraws the list. A delayed auto-refresh loads the
 * first page, and refresh() lets a host start another one once the view exists.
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

import com.valvolix.homexpress.loadplatform.server.OrderInfoActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.OrderTaskFragmentFace;
import com.valvolix.homexpress.loadplatform.server.holders.OrderTaskHolder;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.model.OrderTaskDataModel;
import com.valvolix.homexpress.loadplatform.server.model.ServiceType;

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
 * 已完成订单列表，点击查看订单详情（只读）
 */
public class OrderCompleteFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {

    /**
     * Owns the paging state, and the adapter reads the same ListPageInfo, so pages the model adds
     * appear after notifyDataSetChanged.
     */
    private OrderTaskDataModel mDataModel;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private PagedListViewDataAdapter<OrderTask> mAdapter;
    private ListView lv_orderList;
    private ImageLoader mImageLoader;
    private SimpleEventHandler handler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_task_sign, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_orderList = (ListView) findView(view, R.id.order_list);
        mPtrFrameLayout = (PtrFrameLayout) findView(view, R.id.frame_frg_pager_tab);
        // One loader bound to this fragment, handed to every OrderTaskHolder through the adapter.
        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
        // The model queries only the FINISH service type, and the handler below treats events
        // carrying that value as this list's results.
        mDataModel = new OrderTaskDataModel(ServiceType.FINISH.getValue(), getContext());
        mAdapter = new PagedListViewDataAdapter<OrderTask>();
        mAdapter.setViewHolderClass(this, OrderTaskHolder.class, mImageLoader);
        // Adapter and model share one page info object, so the adapter's item count follows
        // whatever pages the model has loaded.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        // Keeps the refresh header showing for at least 100 ms, even when data returns sooner.
        mPtrFrameLayout.setLoadingMinTime(100);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down may only start when lv_orderList is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads from page one; the result comes back as an event to the handler, not as
                // a return value.
                mDataModel.queryFirstPage();
            }
        });

        // A blank 20 dp header row adds space above the first order; it shifts list positions by
        // one, and onItemClick corrects for that.
        View headerMarginView = new View(getContext());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        lv_orderList.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultFooter();
        lv_orderList.setAdapter(mAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The footer stays in its loading state until the handler calls loadMoreFinish or
                // loadMoreError.
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {

            // The spinner stops for every list event, but the footer changes only on a successful
            // FINISH result; an event for another flag leaves it untouched, and the adapter is
            // redrawn in all cases.
            public void onEvent(RequestJsonDataEvent<List<OrderTask>> event) {
                mPtrFrameLayout.refreshComplete();
                if (event.flag == ServiceType.FINISH.getValue() && event.success) {
                    // The first argument says the list is empty and the second says whether
                    // another page exists, so the footer can show an empty or no-more state.
                    loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                }
                mAdapter.notifyDataSetChanged();
            }

            // Any error event ends both the pull refresh and the pending load-more, and shows the
            // message in the footer with code 0.
            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };
        // Registers the handler bound to this fragment, and only if it is not registered already.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();

        // Posted to run after onViewCreated returns; it shows the header and calls onRefreshBegin,
        // which queries page one.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
        lv_orderList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Accepts only rows after the header and before the last adapter item. With one header,
        // position 0 is the margin view and position 1 maps to adapter item 0; footer rows are
        // ignored.
        if (position > lv_orderList.getHeaderViewsCount() - 1 && position < mAdapter.getCount() + lv_orderList.getHeaderViewsCount()) {
            OrderTask item = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
            // The detail screen receives the order code, the FINISH status, the task itself and
            // show=true, and these keys must match what OrderInfoActivity reads.
            intent.putExtra("doccode", item.getDocCode());
            intent.putExtra("status", ServiceType.FINISH.getValue());
            intent.putExtra("task", item);
            intent.putExtra("show", true);
            startActivity(intent);
            switchAnim();
        }
    }

    @Override
    public void refresh() {
        // The field is null until onViewCreated runs, so a host calling this earlier does nothing.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }
}
