/*
 * Shows the user's push messages as a paged list with pull-to-refresh and load-more, and lets the
 * user delete messages in bulk or open the screen a message points to. Pages are loaded by
 * MessagePushListData, and its results come back as events to the handler registered with
 * EventCenter, which ends the refresh or load-more and redraws the adapter. The checked flag on
 * each PushMessage holds the delete selection, and already() recounts it after every change to set
 * the delete button and the select-all label. Tapping an unread message goes through MessageUtils,
 * which gets this fragment as its MarkReadFace; handMarkRead then updates the row and calls
 * messageJump. onAttach must run first, because titleBase is used by every later step.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.event.ErrorMessageDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.holders.MessagePushHolder;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderData;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.MessagePushListData;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.receiver.PushReceiver;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.MessageUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.mints.base.TitleBaseActivity;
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

import java.util.Iterator;
import java.util.List;

public class MessagePushFragment extends CubeFragment implements MarkReadFace {
    /**
     * Holds the outcome of the current delete request. A new one is made on every deleteMessage
     * call: processOriginData fills it, and onRequestFinish reads it.
     */
    private RequestJsonDataEvent<Integer> eventDeleteMessage;
    private TitleBaseActivity titleBase;
    private RelativeLayout mRightViewContainer;
    private MessagePushListData messagePushListData;
    private TextView rightTextView;
    private LoadMoreListViewContainer loadMore;
    private PtrFrameLayout refresh;
    private ListView listView;
    private PagedListViewDataAdapter<PushMessage> mAdapter;
    private ImageView rightImage;
    /**
     * Static, so every instance of this fragment shares it and other classes can read it.
     * onViewCreated resets it to false each time a view is built.
     */
    public static boolean isDeleting;
    private LinearLayout deleteLL;
    private TextView delete;
    private TextView allChecked;
    private MessageUtils messageUtils;
    /**
     * True only while every row is checked. The select-all button toggles it, and already()
     * recomputes it from the real checked count.
     */
    private boolean isChooseAll;
    private CustomProgressDialog progressDialog;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        titleBase = (TitleBaseActivity) activity;
    }

    /**
     * Unused here, because onCreateView is overridden directly and inflates the layout itself.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_push_fragment, container, false);
    }

    /**
     * The progress dialog is built before MessageUtils because it is passed into it. init comes
     * last, since its listeners use both.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDeleting = false;
        progressDialog = new CustomProgressDialog(titleBase, "正在加载中", R.anim.frame);
        messageUtils = new MessageUtils(titleBase, progressDialog, this);
        init(view);
    }

    private void init(View view) {
        this.rightImage = this.titleBase.getTitleHeaderBar().getRightImageView();
        this.mRightViewContainer = this.titleBase.getTitleHeaderBar().getRightViewContainer();
        this.rightTextView = this.titleBase.getTitleHeaderBar().getRightTextView();
        deleteLL = (LinearLayout) findView(view, R.id.deleteLL_messagePush);
        delete = (TextView) findView(view, R.id.delete_messagePush);
        allChecked = (TextView) findView(view, R.id.allChecked_messagePush);
        rightTextView.setText("取消");
        rightTextView.setVisibility(View.GONE);
        rightImage.setImageResource(R.drawable.delete_img);
        mRightViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering delete mode clears every check so an old selection does not carry over.
                // Leaving it only hides the bar, and already() then recounts.
                isDeleting = !isDeleting;
                if (isDeleting) {//正在删除状态
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        mAdapter.getItem(i).setChecked(false);
                    }
                    rightImage.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.VISIBLE);
                    deleteLL.setVisibility(View.VISIBLE);
                } else {//取消删除状态
                    rightImage.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.GONE);
                    deleteLL.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                already();
            }
        });
        allChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped on an empty list, so the label cannot switch to "cancel select all" when
                // there is nothing to select.
                if (mAdapter.getCount() > 0) {
                    isChooseAll = !isChooseAll;
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        mAdapter.getItem(i).setChecked(isChooseAll);
                    }
                    if (isChooseAll) {
                        allChecked.setText("取消全选");
                    } else {
                        allChecked.setText("全选");
                    }
                    mAdapter.notifyDataSetChanged();
                    already();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated id list with a trailing comma. For example, checked ids
                // a and b give "a,b,". already() disables this button when nothing is checked.
                String id = "";
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (mAdapter.getItem(i).isChecked()) {
                        id += mAdapter.getItem(i).getMessageid() + ",";
                    }
                }
                deleteMessage(id);
            }
        });
        this.listView = (ListView) findView(view, R.id.list_messagePush);
        this.refresh = (PtrFrameLayout) findView(view, R.id.refresh_messagePush);
        this.loadMore = (LoadMoreListViewContainer) findView(view, R.id.loadMore_messagePush);
        this.messagePushListData = new MessagePushListData(getContext());
        this.mAdapter = new PagedListViewDataAdapter<PushMessage>();
        mAdapter.setViewHolderClass(this, MessagePushHolder.class);
        mAdapter.setListPageInfo(messagePushListData.getListPageInfo());
        // Keeps the refresh header visible for at least 100 ms, even when the load finishes
        // sooner.
        refresh.setLoadingMinTime(100);
        refresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                messagePushListData.queryFirstPage();
            }
        });
        // A 20dp blank header row. Because of it, list positions are one ahead of adapter indexes,
        // which is why onItemClick subtracts the header count.
        View headerMarginView = new View(getContext());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);

        loadMore.useDefaultFooter();
        listView.setAdapter(mAdapter);

        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                messagePushListData.queryNextPage();
            }
        });
        // Registers the handler below for this fragment, so page-load results and error events
        // reach it.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
        // After 150 ms, starts a refresh by code. This runs onRefreshBegin and queryFirstPage, so
        // the first page loads without the user pulling.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.autoRefresh(true);
            }
        }, 150);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Clicks on the header rows and the load-more footer are ignored. With one
                // header, position 1 maps to adapter item 0.
                if (position > listView.getHeaderViewsCount() - 1 && position < mAdapter.getCount() + listView.getHeaderViewsCount()) {
                    PushMessage item = mAdapter.getItem(position - listView.getHeaderViewsCount());
                    // In delete mode a tap only toggles the row's check. Otherwise, state 1 goes
                    // through mark-read and state 2 opens the target directly; any other state
                    // does nothing.
                    if (isDeleting) {
                        item.setChecked(!item.isChecked());
                        mAdapter.notifyDataSetChanged();
                        already();
                    } else {
                        if (item.getState() == 1) {
                            messageUtils.messageMarkRead(item.getMessageid());
                        } else if (item.getState() == 2) {
                            messageJump(item);
                        }
                    }
                }

            }
        });
    }

    /**
     * Counts the checked rows and updates the controls. For example, with 5 rows and 2 checked,
     * the button shows "删除(2)" in red and is enabled. With all 5 checked, the label becomes "取消全选"
     * and isChooseAll is true. With 0 rows, num equals the count but is 0, so the label stays
     * "全选".
     */
    private void already() {
        int num = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i).isChecked()) {
                num++;
            }

        }
        if (num > 0) {
            delete.setText("删除(" + num + ")");
            delete.setTextColor(Color.parseColor("#e74450"));
            delete.setEnabled(true);
        } else {
            delete.setText("删除");
            delete.setTextColor(Color.parseColor("#cccccc"));
            delete.setEnabled(false);
        }
        if (num == mAdapter.getCount() && num != 0) {
            allChecked.setText("取消全选");
            isChooseAll = true;
        } else {
            allChecked.setText("全选");
            isChooseAll = false;
        }
    }

    /**
     * Does nothing when jump is empty. The bidding screen needs order details, so it goes through
     * getData with the docCode parameter. Any other target is loaded by class name. MainActivity
     * and MyAccountActivity (spaces stripped before comparing) open without an identity check; the
     * rest need isCheckIdentity. An unknown class name is only logged.
     */
    private void messageJump(PushMessage rs) {
        if (TextUtils.isEmpty(rs.getJump())) {
            return;
        }
        if ("com.valvolix.homexpress.loadplatform.server.BiddingMessageActivity".equals(rs.getJump())) {
            // getBundle runs again inside getData's callback, so its checkStatus side effects
            // happen twice on this path.
            Bundle bundle = getBundle(rs, titleBase);
            getData(titleBase, bundle.getString("docCode"), rs);
        } else {
            try {
                Intent mIntent = new Intent(titleBase,
                        Class.forName(rs.getJump()));
                mIntent.putExtras(getBundle(rs, titleBase));
                if (rs.getJump().replace(" ", "").equals(MainActivity.class.getName())
                        || rs.getJump().replace(" ", "").equals("com.valvolix.homexpress.loadplatform.server.MyAccountActivity")) {
                    titleBase.startActivity(mIntent);
                } else {
                    if (isCheckIdentity(true)) {
                        titleBase.startActivity(mIntent);
                    }
                }
            } catch (ClassNotFoundException e) {
                LogUtils.e("PushReceive", e.toString());
            }
        }
    }

    /**
     * EventCenter picks an onEvent overload by event type. A successful page load also recounts
     * the selection and broadcasts ACTION_INTENT_MARKREAD. A failed one only ends the loading
     * indicators and redraws.
     */
    private SimpleEventHandler handler = new SimpleEventHandler() {
        public void onEvent(RequestJsonDataEvent<List<PushMessage>> event) {
            if (event.success) {
                refresh.refreshComplete();
                loadMore.loadMoreFinish(messagePushListData.getListPageInfo().isEmpty(), messagePushListData.getListPageInfo().hasMore());
                mAdapter.notifyDataSetChanged();
                already();
                final Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
                titleBase.sendBroadcast(mIntent);
            } else {
                refresh.refreshComplete();
                loadMore.loadMoreFinish(messagePushListData.getListPageInfo().isEmpty(), messagePushListData.getListPageInfo().hasMore());
                mAdapter.notifyDataSetChanged();
            }
        }

        ;

        // A transport-level error ends the refresh and shows the message in the load-more footer
        // with code 0.
        public void onEvent(ErrorMessageDataEvent event) {
            refresh.refreshComplete();
            loadMore.loadMoreError(0, event.message);
        }
    };

    /**
     * Parses the message's JSON parameter into a string map and copies each entry into the bundle.
     * For example, {"docCode":"X","checkStatus":"1"} gives both keys. A checkStatus of "1" or "2"
     * is also written to the cached client, which is saved through Config and then cleared from
     * memory, and ACTION_INTENT_HEADICON is broadcast. messageid is put in last, so it replaces
     * any parameter with that key.
     */
    private Bundle getBundle(PushMessage message, Context context) {
        Gson gson = new Gson();
        Bundle mBundle = new Bundle();

        if (message.getParameter() != null) {
            LinkedTreeMap<String, String> parameterMap = gson
                    .fromJson(
                            message.getParameter(),
                            new TypeToken<LinkedTreeMap<String, String>>() {
                            }.getType());
            if (parameterMap != null) {
                Iterator<String> set = parameterMap.keySet().iterator();
                String key, value;
                while (set.hasNext()) {
                    key = set.next();
                    value = parameterMap.get(key);

                    mBundle.putString(key, value);

                }
                if ("1".equals(mBundle.get("checkStatus"))) {
                    LoadPlatFormApplication.instance.getClient()
                            .setCheckStatus("1");
                    String commonUserClient = new Gson().toJson(
                            LoadPlatFormApplication.instance.getClient());
                    Config.setCommonUserClient(context, commonUserClient);
                    LoadPlatFormApplication.instance.setClient(null);
                    Intent mIntent = new Intent(
                            MainActivity.ACTION_INTENT_HEADICON);
                    context.sendBroadcast(mIntent);
                }
                if ("2".equals(mBundle.get("checkStatus"))) {
                    LoadPlatFormApplication.instance.getClient()
                            .setCheckStatus("2");
                    String commonUserClient = new Gson().toJson(
                            LoadPlatFormApplication.instance.getClient());
                    Config.setCommonUserClient(context, commonUserClient);
                    LoadPlatFormApplication.instance.setClient(null);
                    Intent mIntent = new Intent(
                            MainActivity.ACTION_INTENT_HEADICON);
                    context.sendBroadcast(mIntent);
                }
            }
        }

        mBundle.putString("messageid", message.getMessageid());
        return mBundle;
    }

    /**
     * Fetches the order details for docCode before opening the bidding screen. The screen starts
     * only when the returned data is non-null and the app is in the foreground or logged in.
     * FLAG_ACTIVITY_NEW_TASK allows context to be a non-activity, and the order is passed as the
     * orderInfo extra.
     */
    private void getData(final Context context, String docCode, final PushMessage message) {
        RequestHandler<LoadResult<BusiOrderData>> requestHandler = new RequestHandler<LoadResult<BusiOrderData>>() {
            @Override
            public void onRequestFinish(final LoadResult<BusiOrderData> data) {
                if (data.isSuccess() && data.getData() != null) {
                    if (!PushReceiver.isBackground(context) || LoadPlatFormApplication.instance.isLogin) {
                        try {
                            final String jump = message.getJump();
                            if ("com.valvolix.homexpress.loadplatform.server.BiddingMessageActivity".equals(jump)) {
                                Intent it = new Intent(context, Class.forName(jump));
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle bundle = getBundle(message, context);
                                bundle.putSerializable("orderInfo",
                                        data.getData());
                                it.putExtras(bundle);
                                context.startActivity(it);
                            }

                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public LoadResult<BusiOrderData> processOriginData(JsonData jsonData) {
                Log.d("----------------", "获取订单详情");

                LoadResult<BusiOrderData> r = new Gson()
                        .fromJson(
                                jsonData.toString(),
                                new TypeToken<LoadResult<BusiOrderData>>() {
                                }.getType());

                return r;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler handler = new RequestExceptionHandler(context);
                handler.handlerException(failData);
            }
        };
        SimpleRequest<LoadResult<BusiOrderData>> request = new SimpleRequest<LoadResult<BusiOrderData>>(requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.ORDER_INFO());
        requestData.addQueryData("docCode", docCode);
        request.send();
    }

    /**
     * Finds the first row with the same messageid and copies in the new state, then stops
     * searching. The broadcast goes out only when the new state is 2. Navigation uses the rs
     * passed in, not the list row.
     */
    @Override
    public void handMarkRead(PushMessage rs) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i).getMessageid().equals(rs.getMessageid())) {
                mAdapter.getItem(i).setState(rs.getState());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        if (rs.getState() == 2) {
            final Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
            titleBase.sendBroadcast(mIntent);
        }
        messageJump(rs);
    }

    /**
     * The dialog stays up until onRequestFinish or onRequestFail. processOriginData runs first and
     * fills eventDeleteMessage. A returned count of 0 is reported as a failure. Any other value
     * triggers autoRefresh, which reloads from the first page.
     */
    private void deleteMessage(String id) {
        Log.d("==DataMODEL=", "开始删除消息");
        eventDeleteMessage = new RequestJsonDataEvent<Integer>();
        RequestHandler<Integer> requestHandler = new RequestHandler<Integer>() {
            @Override
            public void onRequestFinish(Integer info) {
                progressDialog.dismiss();
                if (eventDeleteMessage.success) {
                    if (info == 0) {
                        ToastUtils.toast(titleBase, "删除失败");
                    } else {
                        ToastUtils.toast(titleBase, "删除成功");
                        refresh.autoRefresh(true);
                    }
                } else {
                    ToastUtils.toast(titleBase, eventDeleteMessage.message);
                }
            }

            @Override
            public Integer processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("删除消息中", jsonData.toString());
                // Starts at 0, so a missing, unsuccessful or data-less result counts as "删除失败".
                Integer aInfo = new Integer(0);
                LoadResult<Integer> r = new Gson().fromJson(jsonData.toString(),
                        new TypeToken<LoadResult<Integer>>() {
                        }.getType());
                if (r != null && r.isSuccess() && r != null && r.getData() != null) {
                    aInfo = r.getData();
                }
                if (r != null) {
                    eventDeleteMessage.data = aInfo;
                    eventDeleteMessage.success = r.isSuccess();
                    eventDeleteMessage.message = r.getMessage();
                }
                return aInfo;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                RequestExceptionHandler handler = new RequestExceptionHandler(titleBase);
                handler.handlerException(failData);
                progressDialog.dismiss();
            }
        };
        progressDialog.show();
        SimpleRequest<Integer> request = new SimpleRequest<Integer>(
                requestHandler);
        RequestData requestData = request.getRequestData();
        requestData.setRequestUrl(HttpUrls.DELETE_MESSAGE());
        requestData.addQueryData("id", id);
        request.send();
    }

    /**
     * Only checkStatus "1" returns true. "0" and "2" return false and show a toast only when
     * isDeal is set. Any other value, including null, returns false and always shows a toast.
     */
    private boolean isCheckIdentity(boolean isDeal) {
        if ("0".equals(LoadPlatFormApplication.instance.getClient()
                .getCheckStatus())) {
            if (isDeal) {
                ToastUtils.toast(titleBase, "身份证信息待审核");
            }
            return false;
        } else if ("1".equals(LoadPlatFormApplication.instance.getClient()
                .getCheckStatus())) {

            return true;
        } else if ("2".equals(LoadPlatFormApplication.instance.getClient()
                .getCheckStatus())) {

            if (isDeal) {
                ToastUtils.toast(titleBase, "身份证信息未通过审核");
            }

            return false;
        } else {
            ToastUtils.toast(titleBase, "身份证信息审核异常");

            return false;
        }

    }

}
