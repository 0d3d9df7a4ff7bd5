/*
 * Shows the wallet's income and expense records as a paged list inside a WalletActivity host, and
 * opens an income or withdrawal detail screen when a row is tapped. Pull-to-refresh asks the list
 * data object for the first page, and the load-more footer asks it for the next one. The adapter
 * reads the same page info that object fills, so the shared event handler at the end of the class
 * only has to stop the spinners and notify the adapter when a result event arrives. Tapping a row
 * whose enter type is "1" or "2" starts a one-off detail request with its own short-lived event
 * handler. On success, that request pushes the matching detail fragment with the parsed data.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.holders.IncomeAndExpensesListHolder;
import com.valvolix.homexpress.loadplatform.server.model.CashCarryDetailInfo;
import com.valvolix.homexpress.loadplatform.server.model.IncomeAndExpensesListData;
import com.valvolix.homexpress.loadplatform.server.model.IncomeAndExpensesListInfo;
import com.valvolix.homexpress.loadplatform.server.model.IncomeDetailInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;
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
 * Description: 收支列表
 */

public class IncomeAndExpensesListFragment extends TitleBaseFragment{
    /**
     * Host activity, set in onAttach. It is the context for the progress dialog, image loader and
     * toasts, and it does the fragment navigation to the detail screens.
     */
    private WalletActivity mintsBase;
    private PtrFrameLayout refresh;
    private LoadMoreListViewContainer loadMore;
    private ListView listView;
    private ImageLoader mImageLoader;
    /**
     * Owns the paging state and runs the list queries. Its page info is the adapter's data source.
     */
    private IncomeAndExpensesListData incomeAndExpensesListData;
    private PagedListViewDataAdapter<IncomeAndExpensesListInfo> mAdapter;
    /**
     * Event of the latest income detail query. It is replaced on each query, and the temporary
     * handler compares against it by identity so that other events of the same type are ignored.
     */
    private RequestJsonDataEvent<IncomeDetailInfo> eventQueryIncomeDetails;
    private RequestJsonDataEvent<CashCarryDetailInfo> eventQueryCashCarryDetails;
    private CustomProgressDialog progressDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View ct = inflater.inflate(R.layout.incomeandexpenses_list, container, false);
        return ct;
    }

    @Override
    public void  onAttach(Activity activity){
        super.onAttach(activity);
        // The cast makes a WalletActivity host a precondition: any other activity throws
        // ClassCastException here.
        mintsBase = (WalletActivity)activity;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderTitle("收支列表");
        init(view);
    }

    private void init(View view) {
        // One dialog is shared by both detail queries. Each query shows it before sending and
        // dismisses it on finish or on failure.
        progressDialog = new CustomProgressDialog(mintsBase, "正在加载中",R.anim.frame);

        listView = findView(view,R.id.list_incomeAndExpenses);
        refresh = findView(view,R.id.refresh_incomeAndExpenses);

        loadMore = findView(view,R.id.loadMore_incomeAndExpenses);

        mImageLoader = ImageLoaderFactory.create(mintsBase).attachToCubeFragment(this);

        // Created before the adapter so that its page info can be handed to the adapter a few
        // lines below.
        incomeAndExpensesListData = new IncomeAndExpensesListData(0,getContext());

        mAdapter = new PagedListViewDataAdapter<IncomeAndExpensesListInfo>();// 带分页功能的ListView适配器
        mAdapter.setViewHolderClass(this, IncomeAndExpensesListHolder.class,mImageLoader);// 给这个 ListView 提供一个 ViewHolder 的类
        // Adapter and data object share this page info, so rows added by queryFirstPage or
        // queryNextPage appear once the event handler calls notifyDataSetChanged.
        mAdapter.setListPageInfo(incomeAndExpensesListData.getListPageInfo());

        refresh.setLoadingMinTime(100);
        refresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list can't scroll further up; a downward drag
                // in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                incomeAndExpensesListData.queryFirstPage();
            }
        });

        // header margin
        View headerMarginView = new View(getContext());
        // The 20dp spacer is added as a list header, which shifts every row position by one in the
        // click listener below.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);

        loadMore.useDefaultFooter();
        listView.setAdapter(mAdapter);

        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The footer is reset later through loadMoreFinish or loadMoreError in the shared
                // event handler.
                incomeAndExpensesListData.queryNextPage();
            }
        });

        // Registers the list handler declared as a field at the end of the class. Field
        // initializers run before init, so it is already set here.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();

        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Auto refresh triggers onRefreshBegin, so the first page loads through the same
                // path as a manual pull.
                refresh.autoRefresh(true);
            }
        }, 150);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                final int headerViewsCount = listView.getHeaderViewsCount();
                // Positions below the header count are the spacer and those past the rows the
                // load-more footer; both are ignored. With one header, position 1 maps to adapter
                // item 0.
                if(position > headerViewsCount-1 && position < mAdapter.getCount() + headerViewsCount){
                    IncomeAndExpensesListInfo item = mAdapter.getItem(position - listView.getHeaderViewsCount());

                    // Rows of any other enter type do nothing when tapped.
                    if(item.getEnterType().equals("1")){
                        // 跳转到收入详情
                        queryIncomeDetails(item.getRefDocCode());
                    }else if (item.getEnterType().equals("2")){
                        // 跳转到提现详情
                        queryCashCarryDetails(item.getRefDocCode());
                    }
                }
            }
        });
    }
    // 根据订单号查询收入详情
    private void queryIncomeDetails(String refDocCode){
        // Shows the server message of this query as a toast, or "请求异常" when the message is
        // empty. It is unregistered once the query ends, so list pages never reach it.
        final SimpleEventHandler handler = new SimpleEventHandler(){
            public void onEvent(RequestJsonDataEvent<IncomeDetailInfo> event){
                if (event == eventQueryIncomeDetails)
                    ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
            }
            public void onEvent(ErrorMessageDataEvent event) {
                ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message)?"请求异常":event.message);
                tryToUnregister();
            }
        };
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
        Log.d("==DataMODEL=","开始查询收入详情");

        // A fresh event for each query. processOriginData fills it and onRequestFinish reads it,
        // so both must see this same instance.
        eventQueryIncomeDetails = new RequestJsonDataEvent<>();
        RequestHandler<IncomeDetailInfo> requestHandler = new RequestHandler<IncomeDetailInfo>(){
            @Override
            public void onRequestFinish(final IncomeDetailInfo incomeDetailInfo){
                progressDialog.dismiss();
                // The success flag comes from the parsed LoadResult. On failure the event is
                // posted so that the temporary handler shows its message.
                if(eventQueryIncomeDetails.success){
                    mintsBase.pushFragmentToBackStack(IncomeDetailsFragment.class,incomeDetailInfo);

                }else{
                    EventCenter.getInstance().post(eventQueryIncomeDetails);
                }
                // Each call registers a new handler, so it is unregistered after either branch
                // rather than left bound to the fragment.
                handler.tryToUnregister();
            }

            @Override
            public IncomeDetailInfo processOriginData(final JsonData jsonData){
                super.processOriginData(jsonData);
                LogUtils.d("查询收入详情中",jsonData.toString());
                IncomeDetailInfo data= new IncomeDetailInfo();//创建返回结果对象
                // Data starts as an empty IncomeDetailInfo, so this method never returns null. It
                // is replaced only when the result is successful and carries data. If parsing
                // yields null, the event fields are left as they were, and onRequestFinish reads
                // those.
                LoadResult<IncomeDetailInfo> r=new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<IncomeDetailInfo>>() {
                }.getType());
                if(r!=null && r.isSuccess() && r!=null && r.getData()!= null)
                    data=r.getData();
                if(r!=null){
                    eventQueryIncomeDetails.data = data;
                    eventQueryIncomeDetails.success = r.isSuccess();
                    eventQueryIncomeDetails.message = r.getMessage();
                }
                return data;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                // Transport or server failures go to RequestExceptionHandler instead of the event.
                // The dialog is closed on this path too.
                RequestExceptionHandler handler = new RequestExceptionHandler(mintsBase);
                handler.handlerException(failData);
                progressDialog.dismiss();

            }
        };
        // The dialog goes up before send so that it covers the whole request.
        progressDialog.show();
        SimpleRequest<IncomeDetailInfo> request=new SimpleRequest<>(requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.QUERY_INCOME_DETAILS());
        // The tapped row's reference document code is the only query parameter.
        requestData.addQueryData( "refDocCode", refDocCode);

        request.send();
    }
    /**
     * Same flow as queryIncomeDetails, but it queries the withdrawal detail URL, parses
     * CashCarryDetailInfo and pushes CashCarryDetailsFragment on success.
     */
    private void queryCashCarryDetails(String refDocCode){
        final SimpleEventHandler handler = new SimpleEventHandler(){
            public void onEvent(RequestJsonDataEvent<CashCarryDetailInfo> event){
                // The identity check lets only this query's event through, so other
                // RequestJsonDataEvent posts don't raise a toast.
                if (event == eventQueryCashCarryDetails)
                    ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message) ? "请求异常" : event.message);
            }
            public void onEvent(ErrorMessageDataEvent event) {
                ToastUtils.toast(mintsBase,TextUtils.isEmpty(event.message)?"请求异常":event.message);
                tryToUnregister();
            }
        };
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
        Log.d("==DataMODEL=","开始查询提现详情");

        eventQueryCashCarryDetails = new RequestJsonDataEvent<>();
        RequestHandler<CashCarryDetailInfo> requestHandler = new RequestHandler<CashCarryDetailInfo>(){
            @Override
            public void onRequestFinish(final CashCarryDetailInfo cashCarryDetailInfo){
               progressDialog.dismiss();
                // Success is read from the event filled in processOriginData, which runs before
                // this callback receives its result.
                if(eventQueryCashCarryDetails.success){
                    mintsBase.pushFragmentToBackStack(CashCarryDetailsFragment.class,cashCarryDetailInfo);
                }else{
                    EventCenter.getInstance().post(eventQueryCashCarryDetails);
                }
                handler.tryToUnregister();
            }

            @Override
            public CashCarryDetailInfo processOriginData(final JsonData jsonData){
                super.processOriginData(jsonData);
                LogUtils.d("查询提现详情中",jsonData.toString());
                CashCarryDetailInfo data= new CashCarryDetailInfo();//创建返回结果对象
                LoadResult<CashCarryDetailInfo> r=new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<CashCarryDetailInfo>>() {
                }.getType());
                // As in the income query, an empty CashCarryDetailInfo is returned unless the
                // result is successful and has data.
                if(r!=null && r.isSuccess() && r!=null && r.getData()!= null)
                    data=r.getData();
                if(r!=null){
                    eventQueryCashCarryDetails.data=data;
                    eventQueryCashCarryDetails.success=r.isSuccess();
                    eventQueryCashCarryDetails.message=r.getMessage();
                }
                return data;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler handler = new RequestExceptionHandler(mintsBase);
                handler.handlerException(failData);
                progressDialog.dismiss();

            }
        };
        progressDialog.show();
        SimpleRequest<CashCarryDetailInfo> request=new SimpleRequest<>(requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.QUERY_CASH_CARRY_DETAILS());
        requestData.addQueryData("refDocCode",refDocCode);

        request.send();
    }

    /**
     * Handles results of the list queries for as long as the fragment stays registered.
     */
    private SimpleEventHandler handler = new SimpleEventHandler(){
        public void onEvent(RequestJsonDataEvent<List<IncomeAndExpensesListInfo>> event){
            if (event.success) {
                refresh.refreshComplete();
                // loadMoreFinish is told whether the list is empty and whether more pages remain,
                // so the footer can reflect the end of the data or allow another load.
                loadMore.loadMoreFinish(incomeAndExpensesListData.getListPageInfo().isEmpty(),
                        incomeAndExpensesListData.getListPageInfo().hasMore());
                mAdapter.notifyDataSetChanged();
            } else {
                // A failed list result stops only the pull spinner and redraws the rows. The
                // load-more footer is not reset here.
                refresh.refreshComplete();
                mAdapter.notifyDataSetChanged();
            }
        }
        public void onEvent(ErrorMessageDataEvent event) {
            refresh.refreshComplete();
            // The footer shows error code 0 with the message carried by the event.
            loadMore.loadMoreError(0, event.message);
        }
    };
}
