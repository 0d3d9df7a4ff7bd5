/*
 * Collects a six-digit wallet code from a ten-key pad in a bottom-anchored dialog and sends it to
 * the server once the sixth box is filled. Each key tap writes the key's label into the first
 * empty box and then checks the last box. Delete clears the last filled box, so the boxes fill and
 * empty from left to right. A successful login closes the dialog and passes the wallet info to
 * WalletCodeFace. A rejected one clears every box and can show an attempts-left or frozen notice
 * taken from the server message.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.ForgetCodeActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.event.SimpleEventHandler;
import com.valvolix.homexpress.loadplatform.server.face.WalletCodeFace;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

public class WalletCodeDialog extends Dialog implements View.OnClickListener,IComponentContainer{
	
	private Context context;
	private ImageView cancel;
	/**
	 * The digit entered is each key's displayed text, not its index in this array.
	 */
	private TextView[] inputs;
	private int[] inputIds = new int[]{R.id.tv0_walletCodeDialog,R.id.tv1_walletCodeDialog,R.id.tv2_walletCodeDialog,R.id.tv3_walletCodeDialog,
			R.id.tv4_walletCodeDialog,R.id.tv5_walletCodeDialog,R.id.tv6_walletCodeDialog,R.id.tv7_walletCodeDialog,R.id.tv8_walletCodeDialog,
			R.id.tv9_walletCodeDialog};
	private TextView forgetCode;
	private LinearLayout delCode;
	/**
	 * These are single-digit boxes, and an empty string marks a box that is still unfilled.
	 */
	private EditText[] etCodes;
	private TextView errorTip;
	private int[] etCodeIds = new int[]{R.id.etCode0_walletCodeDialog,R.id.etCode1_walletCodeDialog,R.id.etCode2_walletCodeDialog,
			R.id.etCode3_walletCodeDialog,R.id.etCode4_walletCodeDialog,R.id.etCode5_walletCodeDialog};
	private WalletCodeFace face;
	private SimpleEventHandler handler;
	private RequestJsonDataEvent<WalletBaseInfo> eventLoginWallet;
	private CustomProgressDialog progressDialog;

	public WalletCodeDialog(Context context,WalletCodeFace face) {
		super(context);
		this.context = context;
		this.face = face;
		progressDialog = new CustomProgressDialog(context, "正在加载中", R.anim.frame);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.walletcode_dialog_layout);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		cancel = (ImageView) findViewById(R.id.cancel_walletCodeDialog);
		forgetCode = (TextView) findViewById(R.id.forgetCode_walletCodeDialog);
		delCode = (LinearLayout) findViewById(R.id.delCode_walletCodeDialog);
		errorTip = (TextView) findViewById(R.id.errorTip_walletCodeDialog);
		// The loop indexes etCodeIds with the same i, so this length must match that array's six
		// ids; the ten keys below follow the same rule with inputIds.
		etCodes = new EditText[6];
		for (int i = 0; i < etCodes.length; i++) {
			etCodes[i] = (EditText) findViewById(etCodeIds[i]);
		}
		inputs = new TextView[10];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i]=(TextView) findViewById(inputIds[i]);
		}
		for (int j = 0; j < inputs.length; j++) {
			inputs[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box is filled first and the check comes second, so finishCodeInput
					// submits only on the tap that fills the sixth box.
					codeInput(((TextView)v).getText().toString());
					finishCodeInput();
				}
			});
		}
		
		cancel.setOnClickListener(this);
		forgetCode.setOnClickListener(this);
		delCode.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Every box is cleared each time the dialog starts, so reopening it begins with no digits.
		for (int i = 0; i < etCodes.length; i++) {
			if(i!=-1){
				etCodes[i].setText("");
			}
		}
	}
	
	/**
	 * Example: with boxes "1","2" and four empty boxes, noInputCode returns 2 and the digit goes
	 * into box 2. When all six are full it returns -1 and the tap is ignored.
	 */
	private void codeInput(String number){
		int cityPosition = noInputCode();
		if(cityPosition != -1){
			etCodes[cityPosition].setText(number);
		}
	}
	
	private void deleteCode(){
		int position = isInputCode();
		if (position != -1) {
			etCodes[position].setText("");
		}
	}
	
	private int noInputCode(){
		int position = -1;
		for (int i = 0; i < etCodes.length; i++) {
			if(etCodes[i].getText().toString().equals("")){
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * This returns the last filled index. With "1","2" and the rest empty it returns 1, so delete
	 * clears the "2"; with no boxes filled it returns -1 and delete does nothing.
	 */
	private int isInputCode(){
		int position = -1;
		for (int i = 0; i < etCodes.length; i++) {
			if(!etCodes[i].getText().toString().equals("")){
				position = i;
			}
		}
		return position;
	}
	
	private void finishCodeInput(){
		// Checking only the last box is enough because boxes fill left to right. Taps 1 through 6
		// produce "123456".
		if(!etCodes[etCodes.length-1].getText().toString().equals("")){
			String CodeSum = "";
			for (int i = 0; i < etCodes.length; i++) {
				CodeSum += etCodes[i].getText().toString();
			}
			loginWallet(CodeSum);
		}
		
	}
	
	/**
	 * All boxes are cleared after a rejected code, so the next attempt starts from box 0.
	 */
	private void codeError(){
		for (int i = 0; i < etCodes.length; i++) {
			etCodes[i].setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_walletCodeDialog:
			this.dismiss();
			break;
		case R.id.forgetCode_walletCodeDialog:
			Bundle bundle = new Bundle();
			// The tag string goes to ForgetCodeActivity as a serializable extra under the key
			// "forgetCodeTag".
			bundle.putSerializable("forgetCodeTag", "找回钱包密码");
			Intent intent = new Intent(context, ForgetCodeActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			this.dismiss();
			break;
		case R.id.delCode_walletCodeDialog:
			deleteCode();
			break;
		}
	}

	@Override
	public void addComponent(LifeCycleComponent component) {}

	/**
	 * Sends the collected code as the "pwd" post value.
	 */
	private void loginWallet(String code) {
		Log.d("==DataMODEL=", "开始进入钱包");
		eventLoginWallet = new RequestJsonDataEvent<WalletBaseInfo>();
		RequestHandler<WalletBaseInfo> mapHandler = new RequestHandler<WalletBaseInfo>(){
			@Override
			public void onRequestFinish(WalletBaseInfo data) {
				progressDialog.dismiss();
				if(eventLoginWallet.success){
					// The dialog closes before the wallet info is handed to the callback.
					dismiss();
					face.userWalletInfo(data);
					errorTip.setVisibility(View.GONE);
				}else{
					codeError();
					// On failure the message is read as a count when it is a single digit. Any other
					// message shows no error tip.
					String state=eventLoginWallet.message;//码值
					if(state!=null && state.matches("\\d")){
						// Example: message "2" gives k = 2, and the tip reports 6 - 2 = 4 attempts
						// left. A message of "6" or more takes the frozen branch instead.
						int k =Integer.parseInt(state);
						errorTip.setVisibility(View.VISIBLE);
						if(k<6){
							ToastUtils.toast(context, "密码错误");
							errorTip.setText("密码输入错误，您还有"+(6-k)+"次尝试机会。");
						}else{
							ToastUtils.toast(context, "钱包已被冻结");
							errorTip.setText("连续输入错误5次，钱包已被冻结，请联系 400-555-0100 解冻。");
						}
					}
				}
			}
			
			@Override
			public WalletBaseInfo processOriginData(JsonData jsonData) {
				super.processOriginData(jsonData);
				LogUtils.d("进入钱包中", jsonData.toString());
				// An empty WalletBaseInfo is returned unless the result is successful and carries
				// data.
				WalletBaseInfo returnValue = new WalletBaseInfo();
				LoadResult<WalletBaseInfo> result = new Gson().fromJson(jsonData.toString(),
		                new TypeToken<LoadResult<WalletBaseInfo>>(){}.getType());
				if(result!=null && result.isSuccess()){
					if(result!=null && result.getData()!=null){
						returnValue = result.getData();
					}
				}
				// onRequestFinish reads success and message from this shared event. If the JSON
				// parses to null, the event keeps the values it was built with.
				if(result!=null){
					eventLoginWallet.data = returnValue;
					eventLoginWallet.success = result.isSuccess();
					eventLoginWallet.message = result.getMessage();
				}
				return returnValue;
			}
			
			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
				RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(context);
				exceptionHandler.handlerException(failData);
				// Unlike a server rejection, a transport failure leaves the entered digits in the
				// boxes.
				progressDialog.dismiss();
			}
		};
		progressDialog.show();
		SimpleRequest<WalletBaseInfo> request = new SimpleRequest<WalletBaseInfo>(mapHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.LOGIN_WALLET());
		requestData.addPostData("pwd", code);
		request.send();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The dialog always closes first; an event handler is unregistered and destroyed only if
		// one has been set.
		if(handler != null){
			handler.tryToUnregister();
			handler.onDestroy();
		}
	}
}
