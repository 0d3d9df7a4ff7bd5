/*
 * Lists exception orders for QuestionType.guanbi with pull-to-refresh and paged load-more. It
 * shares its ListPageInfo between an OrderExceptionDataModel and a PagedListViewDataAdapter.
 * Results come back as EventCenter events that end the refresh, update the footer and redraw the
 * rows. A delayed auto-refresh loads page one. A tapped order is tagged with a phase string and
 * opened in OrderExceptionInfoActivity, and a CLOSE_REFRESH result reloads the list.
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
 * 问题订单处理关闭页面
 * <p/>
 */
public class OrderExceptionCloseFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {
    private ListView lv_orderList;
    private ImageLoader mImageLoader;
    private PagedListViewDataAdapter<OrderException> mAdapter;
    private OrderExceptionDataModel mDataModel;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private SimpleEventHandler handler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; the layout is inflated by the onCreateView override that follows.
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

        // The loader is attached to this fragment and handed to each OrderExceptionHolder the
        // adapter builds.
        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
        mDataModel = new OrderExceptionDataModel(QuestionType.guanbi, getContext());
        mAdapter = new PagedListViewDataAdapter<OrderException>();

        mAdapter.setViewHolderClass(this, OrderExceptionHolder.class, mImageLoader);
        // The adapter and the model use one ListPageInfo, so rows appended by a query appear after
        // notifyDataSetChanged.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        // Holds the refresh header for at least 100 ms even if the query finishes faster.
        mPtrFrameLayout.setLoadingMinTime(100);

        //下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may begin only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reached from a user pull and from the delayed autoRefresh; it always restarts
                // from the first page.
                mDataModel.queryFirstPage();
            }
        });

        // A 20dp spacer becomes list position 0, which is why item positions are offset by one. It
        // is added before setAdapter, as older Android versions require for header views.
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
                // Each load-more request fetches the next page, and the handler below reports the
                // outcome to the footer.
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {
            public void onEvent(RequestJsonDataEvent<List<OrderException>> event) {
                // The footer is updated only for a successful event carrying the guanbi flag
                // value. Any other event still stops the pull indicator and redraws the rows.
                if (event.flag == QuestionType.guanbi.getValue() && event.success) {
                    mPtrFrameLayout.refreshComplete();
                    // The empty and has-more flags from the shared page info decide what the
                    // footer shows next.
                    loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPtrFrameLayout.refreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }

            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                // Passes code 0 and the event text to the footer's error state.
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };

        // Registration binds the handler to this fragment; without it, no query result would
        // update the list.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();


        // Triggers the first refresh 150 ms after the view is created, which runs queryFirstPage
        // through onRefreshBegin.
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
        // This is a bit test, so any result code containing all of the CLOSE_REFRESH bits reloads
        // the model, whatever other bits are set.
        if ((OrderExceptionActivity.CLOSE_REFRESH & resultCode) == OrderExceptionActivity.CLOSE_REFRESH) {
            mDataModel.refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header view, position 1 is adapter item 0. Taps on the header and the load-more
        // footer are ignored.
        int hc = lv_orderList.getHeaderViewsCount();
        if (position > hc - 1 && position < mAdapter.getCount() + hc) {
            OrderException order = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrderExceptionInfoActivity.class);
            // The phase is stored on the order before it is put in the intent, so the info screen
            // receives it. The request code 0 is not inspected on return.
            order.setQuestPhase("guanbi");
            intent.putExtra("order", order);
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
        // Guards against a refresh request arriving before onViewCreated has found the layout.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }
}
