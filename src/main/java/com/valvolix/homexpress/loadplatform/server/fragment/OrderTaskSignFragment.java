/*
 * Shows a paged, pull-to-refresh list of Send-type order tasks and opens the detail screen for a
 * tapped task. In onViewCreated, the model and adapter share one page-info object. Pulling down
 * asks the model for the first page, and reaching the bottom asks for the next. A handler
 * registered with EventCenter stops the spinners and redraws the list when results or errors
 * arrive. A delayed auto-refresh starts the first load, and a qualifying activity result or a call
 * to refresh() reloads the data.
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
 * 订单任务中的签到fragment
 * 
 */
public class OrderTaskSignFragment extends CubeFragment implements AdapterView.OnItemClickListener, OrderTaskFragmentFace {
	private OrderTaskDataModel mDataModel;
	private PagedListViewDataAdapter<OrderTask> mAdapter;
	private ImageLoader mImageLoader;
	private PtrFrameLayout mPtrFrameLayout;
	private ListView lv_orderList;// 订单list
	private SimpleEventHandler handler;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_task_sign, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/* 初始化 */
		lv_orderList = (ListView) findView(view, R.id.order_list);
		lv_orderList.setOnItemClickListener(this);
		mPtrFrameLayout = (PtrFrameLayout) findView(view, R.id.frame_frg_pager_tab);
		mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
		// ListView-数据适配-模型
		mDataModel = new OrderTaskDataModel(ServiceType.Send.getValue(), getContext());
		mAdapter = new PagedListViewDataAdapter<OrderTask>();
		mAdapter.setViewHolderClass(this, OrderTaskHolder.class, mImageLoader);
		// Handing the model's page info to the adapter is how rows loaded by queryFirstPage and
		// queryNextPage reach the list.
		mAdapter.setListPageInfo(mDataModel.getListPageInfo());
		/* ptr-pull to refresh */
		mPtrFrameLayout.setLoadingMinTime(100);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll further up, so pulling
				// in the middle of the list just scrolls it.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_orderList, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mDataModel.queryFirstPage();
			}
		});

		/* space view.listview padding-top */
		View headerMarginView = new View(getContext());
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay
				.dp2px(20)));
		// This 20 dp spacer is header row 0 and shifts every data row down by one, which
		// onItemClick undoes.
		lv_orderList.addHeaderView(headerMarginView);

		/* load more container-滑动触底 */
		final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view
				.findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultFooter();

		/* adapter-setting */
		lv_orderList.setAdapter(mAdapter);
		/* load-more-handler */
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				mDataModel.queryNextPage();
			}
		});
		/* event handler for order data */
		handler = new SimpleEventHandler() {
			public void onEvent(RequestJsonDataEvent<List<OrderTask>> event) {
				// Only a successful Send-type result updates the load-more footer with the list's
				// empty and has-more state. A failure, or a result with any other flag, still ends
				// the refresh and redraws the list but leaves the footer as it is.
				if (event.flag == ServiceType.Send.getValue() && event.success) {
					mPtrFrameLayout.refreshComplete();
					loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel
							.getListPageInfo().hasMore());
					mAdapter.notifyDataSetChanged();
				} else {
					mPtrFrameLayout.refreshComplete();
					mAdapter.notifyDataSetChanged();
				}
			}

			public void onEvent(ErrorMessageDataEvent event) {
				mPtrFrameLayout.refreshComplete();
				loadMoreListViewContainer.loadMoreError(0, event.message);
			}
		};
		// Registers the handler with EventCenter, tied to this fragment, so the onEvent methods
		// above receive the posted data and error events.
		EventCenter.bindContainerAndHandler(OrderTaskSignFragment.this, handler).tryToRegisterIfNot();

		// The first load comes from an automatic refresh posted 150 ms later, which runs
		// onRefreshBegin and so queryFirstPage.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(true);
			}
		}, 150);

	}

	// 通过onActivityResult来刷新
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when every bit of SIGN_REFRESH is set in resultCode; with a flag of 2,
		// codes 2 and 3 reload but 1 does not, and the request code is ignored.
		if (OrderTaskActivity.SIGN_REFRESH == (OrderTaskActivity.SIGN_REFRESH & resultCode)) {
			mDataModel.refresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/* listview-padding-top */
		if (position > (lv_orderList.getHeaderViewsCount() - 1) && position < mAdapter.getCount() + lv_orderList.getHeaderViewsCount()) {
			OrderTask item = mAdapter.getItem(position - lv_orderList.getHeaderViewsCount());
			Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
			intent.putExtra("doccode", item.getDocCode());
			intent.putExtra("status", ServiceType.Send.getValue());
			intent.putExtra("task", item);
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
		// mPtrFrameLayout is set only in onViewCreated, so a call before the view exists is
		// ignored.
		if (mPtrFrameLayout != null) {
			mPtrFrameLayout.autoRefresh();
		}
	}

}
