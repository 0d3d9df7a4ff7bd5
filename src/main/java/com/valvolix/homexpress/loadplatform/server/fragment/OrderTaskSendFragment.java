/*
 * Shows a paged, pull-to-refresh list of order tasks for the Delivery service type, and opens a
 * task's detail screen when one is tapped. In onViewCreated, an OrderTaskDataModel is created
 * whose page info the adapter reads directly. Pull-down and scroll-to-end trigger the model's
 * first-page and next-page queries. Result and error events from EventCenter end the refresh,
 * update the load-more footer and redraw the list. The list reloads when a returning activity's
 * result code carries the SEND_REFRESH bit, or when refresh() is called through
 * OrderTaskFragmentFace.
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

import com.valvolix.homexpress.loadplatform.server.OrderInfoActivity;
import com.valvolix.homexpress.loadplatform.server.OrderTaskActivity;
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
 * 派送页面选项卡
 */

public class OrderTaskSendFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {

    /**
     * Created in onViewCreated with the Delivery service value, which is also the flag checked on
     * incoming events and the status sent to the detail screen.
     */
    private OrderTaskDataModel mDataModel;

    private PtrFrameLayout mPtrFrameLayout;

    private PagedListViewDataAdapter<OrderTask> mAdapter;

    private ListView lv_orderList;

    private SimpleEventHandler handler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; the layout is inflated by the onCreateView override below.
        return null;
    }

    private ImageLoader mImageLoader;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_task_sign, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_orderList = (ListView) findView(view, R.id.order_list);

        // Set before the adapter and header are added, but it only fires on user taps, and by then
        // both are in place.
        lv_orderList.setOnItemClickListener(this);

        mPtrFrameLayout = (PtrFrameLayout) findView(view, R.id.frame_frg_pager_tab);
        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
        mDataModel = new OrderTaskDataModel(ServiceType.Delivery.getValue(), getContext());
        mAdapter = new PagedListViewDataAdapter<OrderTask>();
        mAdapter.setViewHolderClass(this, OrderTaskHolder.class, mImageLoader);
        // The adapter and the model share one page-info object, so the model's query results
        // become the list's rows once notifyDataSetChanged is called.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        // Keeps the refresh header showing for at least 100 ms, even when a query answers sooner.
        mPtrFrameLayout.setLoadingMinTime(100);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull-down refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mDataModel.queryFirstPage();
            }
        });

        // A blank 20 dp header adds top spacing, but it also takes list position 0, which
        // onItemClick offsets for.
        View headerMarginView = new View(getContext());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        lv_orderList.addHeaderView(headerMarginView);

        // A final local rather than a field, so that the anonymous load-more and event handlers
        // below can capture it.
        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultFooter();
        lv_orderList.setAdapter(mAdapter);

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {

            public void onEvent(RequestJsonDataEvent<List<OrderTask>> event) {
                // A successful event with the Delivery flag also updates the load-more footer;
                // any other event only stops the spinner and redraws.
                if (event.flag == ServiceType.Delivery.getValue() && event.success) {
                    mPtrFrameLayout.refreshComplete();
                    // Takes emptiness and has-more from the same page info the adapter reads, so
                    // the footer's state matches the page just loaded.
                    loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    mPtrFrameLayout.refreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }

            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                // Hands the failure to the footer with error code 0 and the event's message, after
                // stopping the refresh spinner.
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };

        // Registered before the delayed first refresh below, so the handler is already listening
        // when the first page's result event arrives.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();

        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the first load 150 ms after setup; this runs onRefreshBegin, which
                // queries the first page.
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches when every bit of SEND_REFRESH is set in resultCode, so a result code that ORs
        // several flags together still reloads this tab.
        if ((OrderTaskActivity.SEND_REFRESH & resultCode) == OrderTaskActivity.SEND_REFRESH){
            mDataModel.refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignore clicks on the header margin and the load-more footer
        if(position>lv_orderList.getHeaderViewsCount()-1&&position<mAdapter.getCount()+lv_orderList.getHeaderViewsCount()){
            // With one header and 5 tasks, only positions 1 to 5 reach this line. Subtracting the
            // header count gives the adapter index; for example, position 3 becomes task 2.
            OrderTask item = mAdapter.getItem(position-lv_orderList.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
            intent.putExtra("doccode",item.getDocCode());
            intent.putExtra("status", ServiceType.Delivery.getValue());
            intent.putExtra("task",item);
            // The task goes to the detail screen as its doc code and as the whole object, with the
            // Delivery value as status. Starting it for a result lets the result code reach
            // onActivityResult above.
            startActivityForResult(intent,0);
            switchAnim();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void refresh() {
        // The frame is null until onViewCreated has run, so a call through the interface before
        // then does nothing.
        if (mPtrFrameLayout!= null){
            mPtrFrameLayout.autoRefresh();
        }
    }
}
