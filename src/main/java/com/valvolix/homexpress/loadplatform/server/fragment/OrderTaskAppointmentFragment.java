/*
 * Shows a paged list of order tasks for ServiceType.Make, with pull-to-refresh and load-more.
 * onViewCreated builds a data model keyed by Make's value and an adapter that shares the model's
 * ListPageInfo, and wires the refresh and load-more callbacks to the model's first-page and
 * next-page queries. Query results arrive as events through EventCenter, and the handler ends the
 * spinners and redraws. onResume repeats that cleanup. Tapping a task opens OrderInfoActivity for
 * a result, and an APPOINTMENT_REFRESH bit in the result code refreshes the model.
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

public class OrderTaskAppointmentFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {

    private ListView lv_orderList;
    private PtrFrameLayout mPtrFrameLayout;

    /**
     * Reads rows from the model's ListPageInfo, so each result event must be followed by
     * notifyDataSetChanged.
     */
    private PagedListViewDataAdapter<OrderTask> mAdapter;

    private ImageLoader mImageLoader;
    private OrderTaskDataModel mDataModel;
    private SimpleEventHandler handler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.order_task_sign, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_orderList = (ListView) findView(view, R.id.order_list);
        // The listener is set before the header is added, but onItemClick subtracts the header
        // count when it runs, so the order does not matter.
        lv_orderList.setOnItemClickListener(this);
        mPtrFrameLayout = (PtrFrameLayout) findView(view, R.id.frame_frg_pager_tab);

        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);

        // The model and the event filter both use ServiceType.Make's value, which ties the results
        // to this list.
        mDataModel = new OrderTaskDataModel(ServiceType.Make.getValue(), getContext());
        mAdapter = new PagedListViewDataAdapter<OrderTask>();
        mAdapter.setViewHolderClass(this, OrderTaskHolder.class, mImageLoader);
        // Sharing the ListPageInfo means pages the model appends show up in the adapter without
        // copying.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        mPtrFrameLayout.setLoadingMinTime(100);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list rather than the content view, so a pull starts a refresh only
                // when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts again from the first page; the result comes back through the event
                // handler.
                mDataModel.queryFirstPage();
            }
        });

        //顶部增加空白区
        View headerMarginView = new View(getContext());
        // A 20dp spacer converted to pixels; as a header it shifts item positions by one, which
        // onItemClick accounts for.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        lv_orderList.addHeaderView(headerMarginView);


        // A final local rather than a field, so the handler below can capture it; no other method
        // can reach it.
        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        // use default footer
        loadMoreListViewContainer.useDefaultFooter();

        // Headers must be added before setAdapter on older ListView versions, which is why
        // addHeaderView comes first.
        lv_orderList.setAdapter(mAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reaching the footer asks the model to append the next page.
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {
            public void onEvent(RequestJsonDataEvent<List<OrderTask>> event) {

                // Only a successful Make result updates the footer's empty and has-more state.
                // Failures, and results for other types, just stop the spinner and redraw.
                if (event.flag == ServiceType.Make.getValue() && event.success) {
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
                // Passes error code 0 and the event's message to the footer, so load-more shows
                // the failure.
                loadMoreListViewContainer.loadMoreError(0, event.message);

            }
        };
        // Registers the handler with this fragment as its container; events sent before this call
        // are not received.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();

        // Posting the refresh with a 150 ms delay makes the first load run after onViewCreated
        // returns, through onRefreshBegin.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, clearing any spinner left running and redrawing the rows from the
        // shared page data.
        mPtrFrameLayout.refreshComplete();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bit test, not equality. For example, if APPOINTMENT_REFRESH were 4, a resultCode of 6
        // gives 6 & 4 = 4 and refreshes, while 2 gives 0 and does not.
        if ((OrderTaskActivity.APPOINTMENT_REFRESH & resultCode) == OrderTaskActivity.APPOINTMENT_REFRESH) {
            mDataModel.refresh();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions below the header count belong to the spacer and positions past the tasks to
        // the load-more footer; both are ignored. With one header, position 1 maps to item 0.
        if (position > lv_orderList.getHeaderViewsCount() - 1 && position < mAdapter.getCount() + lv_orderList.getHeaderViewsCount()) {

            // Subtracting the header count maps list position 1 to task 0.
            OrderTask item = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
            intent.putExtra("doccode", item.getDocCode());
            intent.putExtra("status", ServiceType.Make.getValue());
            // The task is passed as an object extra, which requires OrderTask to be Serializable
            // or Parcelable. The doc code and Make's value are also sent as separate extras.
            intent.putExtra("task", item);

            // Request code 0 is ignored on return; onActivityResult only checks the result code's
            // bit.
            startActivityForResult(intent, 0);
            switchAnim();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void refresh() {
        // Calls to refresh() that come before onViewCreated find a null frame and are skipped.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }
}
