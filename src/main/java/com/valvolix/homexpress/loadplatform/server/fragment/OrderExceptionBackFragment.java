/*
 * Lists exception orders for QuestionType.Appointment in a paged ListView, with pull-to-refresh at
 * the top and load-more at the bottom. An OrderExceptionDataModel fetches the pages and shares its
 * ListPageInfo with the adapter. Query results come back as events to the EventCenter handler,
 * which ends the refresh, updates the footer and redraws the list. A delayed auto-refresh loads
 * the first page. Tapping an order opens OrderExceptionInfoActivity for a result, and bits in the
 * result code decide whether the model reloads.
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
 * 退款的异常订单查询页面
 * <p/>
 */
public class OrderExceptionBackFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {
    private ListView lv_orderList;
    private ImageLoader mImageLoader;
    private PagedListViewDataAdapter<OrderException> mAdapter;
    private OrderExceptionDataModel mDataModel;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private SimpleEventHandler handler;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view because the onCreateView override below inflates order_task_sign
        // directly.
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

        // This loader is attached to the fragment and passed to every OrderExceptionHolder the
        // adapter creates.
        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
        mDataModel = new OrderExceptionDataModel(QuestionType.Appointment, getContext());
        mAdapter = new PagedListViewDataAdapter<OrderException>();

        mAdapter.setViewHolderClass(this, OrderExceptionHolder.class, mImageLoader);
        // The adapter reads rows from the same ListPageInfo that the model fills, so calling
        // notifyDataSetChanged after a query is enough to show the new rows.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        // Keeps the refresh header visible for at least 100 ms, even when a query returns sooner.
        mPtrFrameLayout.setLoadingMinTime(100);

        //下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list itself cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both a manual pull and the delayed autoRefresh below come here and restart
                // paging from the first page.
                mDataModel.queryFirstPage();
            }
        });

        // This 20dp blank header adds top spacing and takes list position 0, which onItemClick
        // skips. It is added before setAdapter, which older Android versions require for header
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
                // Reaching the footer requests the next page; its result arrives through the event
                // handler below.
                mDataModel.queryNextPage();
            }
        });

        handler = new SimpleEventHandler() {
            public void onEvent(RequestJsonDataEvent<List<OrderException>> event) {
                // Only a successful event whose flag equals the Appointment value updates the
                // load-more footer. Events with another flag, or failed ones, still end the pull
                // refresh and redraw the list.
                if (event.flag == QuestionType.Appointment.getValue() && event.success) {
                    mPtrFrameLayout.refreshComplete();
                    // Passes whether the page info is empty and whether more pages remain, so the
                    // footer can show an empty or no-more state.
                    loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPtrFrameLayout.refreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }

            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                // Hands error code 0 and the event's message to the footer so that it shows the
                // failure.
                loadMoreListViewContainer.loadMoreError(0, event.message);
            }
        };

        // Binds the handler to this fragment in EventCenter; without it, query results would never
        // reach this list.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();


        // Starts the first load 150 ms after view creation; autoRefresh leads to onRefreshBegin
        // and so to queryFirstPage.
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
        // The result code is tested as bit flags. A code holding the BACK_REFRESH bits reloads the
        // model, and a code that also holds the BACK_JUMP bits calls refresh a second time.
        if ((OrderExceptionActivity.BACK_REFRESH & resultCode) == OrderExceptionActivity.BACK_REFRESH) {
            mDataModel.refresh();
        }
        if ((OrderExceptionActivity.BACK_JUMP & resultCode) == OrderExceptionActivity.BACK_JUMP) {
            mDataModel.refresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include header views. With one header, position 1 maps to adapter item 0, and
        // position 0 and the load-more footer are ignored.
        int hc = lv_orderList.getHeaderViewsCount();
        if (position > hc - 1 && position < mAdapter.getCount() + hc) {
            OrderException order = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrderExceptionInfoActivity.class);
            // The phase string is set on the order object before it goes into the intent, so the
            // info screen receives it. Request code 0 is not checked when the result comes back.
            order.setQuestPhase("tuikuan");
            intent.putExtra("order", order);
            startActivityForResult(intent, 0);
            switchAnim();
        } 
    }

    @Override
    public void refresh() {
        // The layout is null until onViewCreated runs, so a refresh requested by the host before
        // then does nothing.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.autoRefresh();
        }
    }

}
