/*
 * Handles push broadcasts: action 10001 carries a Base64 payload parsed into a CoreSaveMessage,
 * and action 10002 carries the client id. For payloads, the 8 bit of the send channel decides
 * between a notification that opens the activity class named in the message and a pass-through
 * path. Bidding-hall messages and all pass-through ones first fetch the order through getData and
 * act in its callback. getBundle turns the message's JSON parameter into extras and also updates
 * the stored check status, and every payload ends with a mark-read broadcast.
 */
package com.valvolix.homexpress.loadplatform.server.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.LoginActivity;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderData;
import com.valvolix.homexpress.loadplatform.server.model.CoreSaveMessage;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.PushUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.Iterator;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {
	
	/**
	 * Assigned in onReceive only on the notification path, before anything that can reach
	 * notificationOperating, including the later getData callback, which relies on it being set.
	 */
	private NotificationManager manger;//通知栏管理者
	
    private Notification baseNF;//通知
    
	
	/**
	 * Mask tested against getSendchannel(): a channel of 9 (binary 1001) gives 9 & 8 = 8 and
	 * becomes a notification, while 1 gives 0 and takes the pass-through path.
	 */
	private int bar = 8;
    
    @SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
 		if (bundle != null) {
 			// Unrecognised actions and intents without extras are ignored.
 			switch (bundle.getInt("action")) {
 			case 10001://透传信息推送
 				//消息正文
 				byte[] payload = bundle.getByteArray("payload");
 				if(payload!=null){
 					//消息正文字节编码转字符串
 					payload = Base64.decode(payload, Base64.DEFAULT);
 					String data = new String(payload);
 					Gson gson = new Gson();
 					CoreSaveMessage message = gson.fromJson(data, new TypeToken<CoreSaveMessage>(){}.getType());
 					Log.d("message------", data);
 					
 					//判断渠道
 					if ((message.getSendchannel() & bar) == bar) {
 						//通知栏消息
 						PendingIntent pendingIntent = null;
 						//获取通知栏管理者
 						manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 						// Without a jump target, pendingIntent stays null, so the notification is
 						// still shown but tapping it opens nothing.
 						if(!TextUtils.isEmpty(message.getJump())){//有跳转页面
 							try {
								//创建intent
 								Intent mIntent = new Intent(context, Class.forName(message.getJump()));
 								//通知参数加1,每一个通知
 								mIntent.addFlags(LoadPlatFormApplication.instance.addNotify_id());
 								//竞价大厅跳转做特殊处理
 								if("com.valvolix.homexpress.loadplatform.server.BiddingMessageActivity".equals(message.getJump())){
 									//请求订单详情
 									getData(context,getBundle(message, context).getString("docCode"), message);
 								}
 								else{
 									Bundle extras = getBundle(message, context);
 									mIntent.putExtras(extras);
 									// Both this request code and the notification id in
 									// notificationOperating read getNotify_id(), keeping each
 									// PendingIntent and its notification under the same id;
 									// FLAG_ONE_SHOT lets the intent fire once.
 									pendingIntent = PendingIntent.getActivity(context, LoadPlatFormApplication.instance.getNotify_id(), mIntent, PendingIntent.FLAG_ONE_SHOT);
 								}
 							} catch (ClassNotFoundException e) {
 								// An unknown class name is only logged; for non-bidding targets
 								// the notification below is still posted with a null content
 								// intent.
 								LogUtils.e("PushReceive", e.toString());
 							}
 						}
 						//竞价大厅的通知在订单详情返回后发出
						if(!"com.valvolix.homexpress.loadplatform.server.BiddingMessageActivity".equals(message.getJump())){
							// Skipped for the bidding target because getData posts that
							// notification once the order details arrive.
							notificationOperating(context, message, pendingIntent);
						}
 					}else{
 						//穿透消息
						Bundle extras = getBundle(message, context);
						getData(context,extras.getString("docCode"), message);
 					}
 					
 					Log.e("PUSH", data);
 					
 					//收到透传信息，向首页发送信号，刷新消息
					Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
					// Sent for every decoded payload, notification or not, so MainActivity can
					// refresh its messages.
					context.sendBroadcast(mIntent);
 				}
 				
 				break;
 			case 10002://初始化成功,获取cid
 				//获取cid
 				String cid = bundle.getString("clientid");
 				// Stored before the login check, so the id is kept even when the update below is
 				// skipped.
 				LoadPlatFormApplication.instance.cid = cid;
 				//说明没有登录，记录cid
 				if(LoadPlatFormApplication.instance.getClient()!=null){
 					// The id is sent through PushUtils only when a client object exists but has no
 					// session id; a null client skips the update.
 					if(TextUtils.isEmpty(LoadPlatFormApplication.instance.getClient().getSessionId())){
 	 					PushUtils.getInstance().updatePushClientId(context,cid);
 	 				}
 				}
 				break;
			default:
				break;
 			}
 		}
	}
    
    /**
     * Builds an auto-cancelling notification with title, text, ticker, default sound and
     * vibration, then posts it through manger under getNotify_id(), so it must run after manger is
     * assigned.
     */
    @SuppressLint("NewApi")
	private void notificationOperating(Context context,CoreSaveMessage message,PendingIntent pendingIntent) {
    	//创建通知
	    baseNF = new Notification.Builder(context).setAutoCancel(true)
	      .setContentTitle(message.getTitle())
	      .setContentText(message.getContent())
	      .setTicker(message.getTitle())
	      .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
	      .setContentIntent(pendingIntent)
	      .setSmallIcon(R.drawable.ic_launcher)
	      .setWhen(System.currentTimeMillis())
	      .build();
	    Log.d("通知**", LoadPlatFormApplication.instance.getNotify_id()+"");
	    //显示到通知栏
	    manger.notify(LoadPlatFormApplication.instance.getNotify_id(), baseNF);
    } 

    /**
     * Fetches the order named by docCode from ORDER_INFO. On a successful result with data, it
     * posts the notification carrying the order as orderInfo and, when the app is in the
     * foreground or logged in, also starts the bidding screen directly. Otherwise it posts a
     * notification that opens LoginActivity, and transport failures only go to
     * RequestExceptionHandler.
     */
    private void getData(final Context context,String docCode, final CoreSaveMessage message) {
		RequestHandler<LoadResult<BusiOrderData>> requestHandler = new RequestHandler<LoadResult<BusiOrderData>>() {
			
			@Override
			public void onRequestFinish(LoadResult<BusiOrderData> data) {
				
				// processOriginData returns the parsed LoadResult unchanged, so success here needs
				// both the flag and a non-null order.
				if(data.isSuccess() && data.getData()!=null){
					//通知栏消息
					if ((message.getSendchannel() & bar) == bar) {
						PendingIntent pendingIntent = null;
						try {
							
							//创建intent
								Intent mIntent = new Intent(context, Class.forName(message.getJump()));
							//通知参数加1,每一个通知
								mIntent.addFlags(LoadPlatFormApplication.instance.addNotify_id());
						
							Bundle extras = getBundle(message,context);
							//extra--订单详情
							
							extras.putSerializable("orderInfo", data.getData());
							mIntent.putExtras(extras);
							pendingIntent = PendingIntent.getActivity(context, LoadPlatFormApplication.instance.getNotify_id(), mIntent, PendingIntent.FLAG_ONE_SHOT);
								
							notificationOperating(context, message, pendingIntent);
						} catch (ClassNotFoundException e) {
							LogUtils.e("PushReceive", e.toString());
						}
					}
					// isBackground returns false in the foreground, so the screen opens when the
					// app is visible or the user is logged in.
					if(!isBackground(context) || LoadPlatFormApplication.instance.isLogin){//在前台或已登录
						try {
							String jump = message.getJump();
							//如果是竞价大厅
							if("com.valvolix.homexpress.loadplatform.server.BiddingMessageActivity".equals(jump)){
								Intent it = new Intent(context,Class.forName(jump));
								// NEW_TASK is required because the start comes from a receiver
								// context rather than an activity.
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle extras = getBundle(message,context);
								//extra--订单详情
								extras.putSerializable("orderInfo", data.getData());
								it.putExtras(extras);
								context.startActivity(it);
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}else{
					//获取订单失败或订单不存在时，通知栏消息跳转登录页
					if ((message.getSendchannel() & bar) == bar) {
						Intent mIntent = new Intent(context, LoginActivity.class);
						//通知参数加1,每一个通知
						mIntent.addFlags(LoadPlatFormApplication.instance.addNotify_id());
						
						Bundle extras = getBundle(message,context);
						//extra--订单详情
						extras.putSerializable("orderInfo", data.getData());
						mIntent.putExtras(extras);
						PendingIntent pendingIntent = PendingIntent.getActivity(context, LoadPlatFormApplication.instance.getNotify_id(), mIntent, PendingIntent.FLAG_ONE_SHOT);
								
						notificationOperating(context, message, pendingIntent);	
					}
				}
			}
			
			@Override
			public LoadResult<BusiOrderData> processOriginData(JsonData jsonData) {
				Log.d("----------------", "获取订单详情");
				LoadResult<BusiOrderData> r = new Gson().fromJson(
						jsonData.toString(), new TypeToken<LoadResult<BusiOrderData>>() {
						}.getType());
				return r;
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler requestExceptionHandler=new RequestExceptionHandler(context);
				requestExceptionHandler.handlerException(failData);
			}

		};
		SimpleRequest<LoadResult<BusiOrderData>> request = new SimpleRequest<LoadResult<BusiOrderData>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ORDER_INFO());
		requestData.addQueryData("docCode", docCode);
		request.send();
	}
    
    //判断是否有子parameter，有则返回该数据
    private Bundle getBundle(CoreSaveMessage message,Context context){
    	//json转字典
		Gson gson = new Gson();
		//返回bundle
		Bundle mBundle = new Bundle();
		//是否有 包参数parameter
		if(message.getParameter()!=null){
			//将参数Gson化
			LinkedTreeMap<String, String> parameterMap = gson.fromJson(message.getParameter(), new TypeToken<LinkedTreeMap<String, String>>(){}.getType());
			// Each parameter entry becomes a string extra; a null parameter or map yields a bundle
			// holding at most messageid.
			if(parameterMap!=null){
				//迭代器
				
				Iterator<String> keys = parameterMap.keySet().iterator();
				
				while(keys.hasNext()){
					//键
					String key = keys.next();
					//对应的值
					String value = parameterMap.get(key);
					mBundle.putString(key, value);
				}
				//审核状态为1时，更改本地保存的用户信息
				if("1".equals(mBundle.get("checkStatus"))){
					// For checkStatus "1" or "2", the status is written into the current client,
					// the client is saved as JSON through Config and then cleared in memory, and
					// MainActivity is told to refresh its head icon. Saving must come before
					// setClient(null), and every getBundle call repeats these steps.
					LoadPlatFormApplication.instance.getClient().setCheckStatus("1");
					//更改本地审核状态
					String commonUserClient = new Gson().toJson(LoadPlatFormApplication.instance.getClient());
					Config.setCommonUserClient(context, commonUserClient);
					LoadPlatFormApplication.instance.setClient(null);
					//更改图标
					Intent mIntent = new Intent(MainActivity.ACTION_INTENT_HEADICON);
					context.sendBroadcast(mIntent);
					
				}
				//审核状态为2时，更改本地保存的用户信息
				if("2".equals(mBundle.get("checkStatus"))){
					// Same steps as for "1", differing only in the status written.
					LoadPlatFormApplication.instance.getClient().setCheckStatus("2");
					//更改本地审核状态
					String commonUserClient = new Gson().toJson(LoadPlatFormApplication.instance.getClient());
					Config.setCommonUserClient(context, commonUserClient);
					LoadPlatFormApplication.instance.setClient(null);
					//更改图标
					Intent mIntent = new Intent(MainActivity.ACTION_INTENT_HEADICON);
					context.sendBroadcast(mIntent);
				}
			}
		}
		//接收方处理 ，如果不是通知栏消息
		if((message.getSendchannel() & bar) != bar){
			// Only messages failing the 8-bit test get messageid, matching the pass-through branch
			// in onReceive.
			mBundle.putString("messageid", message.getMessageid());
		}
		
		return mBundle;
    }
    
    /**
	 * 判断该APP是否运行在前台还是后台 true ：后台 false : 前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		// Starts as false, so if no process carries the package name the app counts as foreground.
		boolean flag = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_BACKGROUND counts as background; any other importance, such as
				// visible or service, is treated as foreground.
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.d("后台", appProcess.processName);
					// 后台运行
					flag = true;
				} else {
					Log.d("前台", appProcess.processName);
					// 前台运行
					flag = false;
				}
				break;
			}
		}
		return flag;
	}
}
