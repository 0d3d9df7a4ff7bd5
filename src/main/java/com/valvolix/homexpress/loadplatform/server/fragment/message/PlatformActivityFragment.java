/*
 * Shows a paged list of ActivityMessage items that the user can pull down to refresh and scroll to
 * the end to extend. init connects a PlatformActivityListData data object to a
 * PagedListViewDataAdapter through one shared ListPageInfo. Pulling down calls queryFirstPage, and
 * reaching the list end calls queryNextPage. The data object's results arrive as events on the
 * event bus, and the handler field then ends the refresh or load-more state and redraws the
 * adapter. titleBase must already be set by onAttach before init runs, because the progress dialog
 * and the image loader use it as their context.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.holders.PlatformActivityHolder;
import com.valvolix.homexpress.loadplatform.server.model.ActivityMessage;
import com.valvolix.homexpress.loadplatform.server.model.PlatformActivityListData;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.mints.base.TitleBaseActivity;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class PlatformActivityFragment extends CubeFragment{
	
	private TitleBaseActivity titleBase;
	private ListView listView;
	private PtrFrameLayout refresh;
	private LoadMoreListViewContainer loadMore;
	private PagedListViewDataAdapter<ActivityMessage> mAdapter;
	private PlatformActivityListData platformActivityListData;
	private CustomProgressDialog progressDialog;
	private ImageLoader mImageLoader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a TitleBaseActivity, or this cast throws ClassCastException
		// when the fragment is attached.
		titleBase = (TitleBaseActivity) activity;
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated by the onCreateView override below, so this hook returns null.
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		return inflater.inflate(R.layout.platform_activity_fragment,
				container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}
	
	private void init(View view){
		progressDialog = new CustomProgressDialog(titleBase, "正在加载中", R.anim.frame);
		listView = (ListView) findView(view, R.id.list_platformActivity);
		refresh = (PtrFrameLayout) findView(view, R.id.refresh_platformActivity);
		loadMore = (LoadMoreListViewContainer) findView(view, R.id.loadMore_platformActivity);
		// The loader is bound to this fragment and is passed to each PlatformActivityHolder
		// through setViewHolderClass.
		mImageLoader = ImageLoaderFactory.create(titleBase).attachToCubeFragment(this);
		// 1.要创建数据获取类，其中有状态存储和发起请求
		platformActivityListData = new PlatformActivityListData(getContext());
		// 2.要创建列表的适配器
		mAdapter = new PagedListViewDataAdapter<ActivityMessage>();
		// 3.为适配器绑定viewhandler
		mAdapter.setViewHolderClass(this, PlatformActivityHolder.class, mImageLoader);
		// Adapter and data object share the same page info, so pages the data object stores appear
		// in the list once notifyDataSetChanged is called.
		mAdapter.setListPageInfo(platformActivityListData.getListPageInfo());
		// 4.listView设定刷新最小时间
		refresh.setLoadingMinTime(100/* 毫秒为单位 */);

		// 5.内容刷新监听
		refresh.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// The refresh is allowed only when the list itself is scrolled to its top, so a
				// pull in mid-list just scrolls.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 要数据对象重新加载数据
				platformActivityListData.queryFirstPage();
			}
		});

		// 6.加载更多监听
		View headerMarginView = new View(getContext());
		// A 20dp empty header adds top spacing and makes the header count 1, which the click
		// listener subtracts from positions.
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		// The header is added before setAdapter, the order older ListView versions require.
		listView.addHeaderView(headerMarginView);
		loadMore.useDefaultFooter();
		listView.setAdapter(mAdapter);
		loadMore.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				platformActivityListData.queryNextPage();
			}
		});
		// 7.事件总线
		EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
		
		// The 150 ms delay lets the layout settle before autoRefresh shows the header and starts
		// the first-page query through onRefreshBegin.
		refresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh.autoRefresh(true);
			}
		}, 150);
		/**
		 * 列表点击监听
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				int originHeaderCount = listView.getHeaderViewsCount(); // 当前listView头部数量
				// Positions count header views. With the single spacer, position 0 is the spacer
				// and position 1 maps to adapter item 0; a tap on the load-more footer is ignored.
				if(position > originHeaderCount - 1 && position < mAdapter.getCount() + originHeaderCount){
					ActivityMessage activityMessage = mAdapter.getItem(position - listView.getHeaderViewsCount());
				}
			}
		});
	}
	
	/**
	 * Events are dispatched to the onEvent overload whose parameter type matches the posted event.
	 */
	private SimpleEventHandler handler = new SimpleEventHandler() {
		public void onEvent(RequestJsonDataEvent<List<ActivityMessage>> event){
			if(event.success){
				refresh.refreshComplete();
				// The footer is told whether the list is empty and whether another page exists, so
				// it can show an empty or no-more state instead of loading.
				loadMore.loadMoreFinish(
						platformActivityListData.getListPageInfo().isEmpty(), platformActivityListData
								.getListPageInfo().hasMore());
				mAdapter.notifyDataSetChanged();
			}else{
				// On an unsuccessful result only the pull-down header is closed, and the load-more
				// footer is left in its current state.
				refresh.refreshComplete();
				mAdapter.notifyDataSetChanged();
			}
		}
		
		public void onEvent(ErrorMessageDataEvent event) {
			refresh.refreshComplete();
			// Error code 0 is passed, and the footer displays the event's message.
			loadMore.loadMoreError(0, event.message);
		}
	};
}
