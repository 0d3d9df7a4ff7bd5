/*
 * Shows one exception record handed in through onEnter and lets the worker act on it according to
 * its phase. onViewCreated fills the text fields, lists each question row and adds up their
 * amounts, shows the goods and vehicle photos, and picks the inputs and button labels for the
 * phase. onClick chooses one of four server calls from the phase and the inputs, and handle()
 * sends it with questCode and an optional price. On success the host activity receives a result
 * made of the current phase's refresh bit and the action's bits, then finishes. onEnter must run
 * before onViewCreated, because the view code reads order.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.OrderExceptionActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.OrderException;
import com.valvolix.homexpress.loadplatform.server.model.OrderQuestionInfo;
import com.valvolix.homexpress.loadplatform.server.model.QuestionImage;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.CommonUtils;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.OrderStatusUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;
import in.srain.cube.util.LocalDisplay;

import java.util.List;

/**
 * 异常详情及处理。等待与维修阶段可报维修费（转维修）或放弃维修（转退款）；维修与退款阶段可结算关闭（转关闭）；
 * 退款阶段可申请仲裁。处理成功后以结果码通知原阶段及新阶段的列表刷新并跳到新阶段。
 */
public class OrderExceptionInfoFragment extends CubeFragment implements View.OnClickListener {

	/**
	 * Set in onEnter; every method below reads it without a null check.
	 */
	private OrderException order;
	/**
	 * The host activity, used as context, as the target of setResult, and to finish.
	 */
	private Activity activity;
	private CustomProgressDialog progressDialog;
	/**
	 * Quote input and settlement input; onClick reads one or the other depending on canQuote().
	 */
	private EditText buzhuPrice, jiesuanPrice;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		order = (OrderException) data;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_exception_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shown while a request runs; both onRequestFinish and onRequestFail dismiss it.
		progressDialog = new CustomProgressDialog(activity, "正在加载中", R.anim.frame);
		((TextView) findView(view, R.id.order_code)).setText(order.getQuestCode());
		((TextView) findView(view, R.id.doccode)).setText(order.getRefDocCode());
		((TextView) findView(view, R.id.exception_type)).setText(order.getQuestName());
		((TextView) findView(view, R.id.merchant)).setText(order.getMerchantName());
		((TextView) findView(view, R.id.memo)).setText(order.getMemo());
		((TextView) findView(view, R.id.create_date)).setText(DateUtils.getInstance().format(order.getQuestDate(), "yyyy.MM.dd HH:mm"));
		((TextView) findView(view, R.id.order_status)).setText(getStatusText());

		// 问题明细：内容及金额
		LinearLayout questLayout = findView(view, R.id.user_info);
		// Sum of all non-null question amounts; rows of 30, null and 20 give 50.0, shown as the
		// refund amount.
		double backPrice = 0;
		if (order.getQuestInfo() != null) {
			for (OrderQuestionInfo info : order.getQuestInfo()) {
				TextView row = new TextView(activity);
				// A row shows the content, followed by the amount and "元" only when the amount is
				// present.
				row.setText(info.getQuestContent() + (info.getQuestMoney() == null ? "" : "  " + info.getQuestMoney() + "元"));
				questLayout.addView(row);
				backPrice += info.getQuestMoney() == null ? 0 : info.getQuestMoney();
			}
		}

		// 结算信息：订单价、需退金额、实付
		Double orderPrice = order.getOrderDataInfo() == null ? null : order.getOrderDataInfo().getOrderPrice();
		((TextView) findView(view, R.id.tv_orderPrice)).setText(orderPrice == null ? "0.0" : orderPrice.toString());
		((TextView) findView(view, R.id.tv_backPrice)).setText(String.valueOf(backPrice));
		((TextView) findView(view, R.id.tv_realPrice)).setText(order.getPrice() == null ? "0.0" : order.getPrice().toString());

		// One loader, bound to this fragment, serves both photo strips.
		ImageLoader loader = ImageLoaderFactory.create(activity).attachToCubeFragment(this);
		showImages((LinearLayout) findView(view, R.id.exception_layout), order.getGoodsInfo(), loader);
		showImages((LinearLayout) findView(view, R.id.vehicle_photo_layout), order.getVehickeInfo(), loader);

		buzhuPrice = findView(view, R.id.buzhu_price);
		jiesuanPrice = findView(view, R.id.jiesuan_price);
		TextView maintainSubmit = findView(view, R.id.maintain_submit);
		TextView giveUp = findView(view, R.id.give_up);
		maintainSubmit.setOnClickListener(this);
		giveUp.setOnClickListener(this);
		String phase = order.getQuestPhase();
		// 报维修费只在等待阶段和未报价的维修阶段；结算在维修阶段和退款阶段
		buzhuPrice.setVisibility(canQuote() ? View.VISIBLE : View.GONE);
		// The settlement input shows only in the weixiu and tuikuan phases.
		findView(view, R.id.ll_jiesuan).setVisibility("weixiu".equals(phase) || "tuikuan".equals(phase) ? View.VISIBLE : View.GONE);
		// guanbi hides the whole action area, so neither button can send anything. The other
		// branches mirror the tests in onClick, so each label matches the request its button
		// sends.
		if ("guanbi".equals(phase)) {
			findView(view, R.id.ll_dispose).setVisibility(View.GONE);
		} else if ("tuikuan".equals(phase)) {
			maintainSubmit.setText("确认结算");
			giveUp.setText("申请仲裁");
		} else if (canQuote()) {
			maintainSubmit.setText("提交维修费");
			giveUp.setText("放弃维修");
		} else {
			maintainSubmit.setText("维修完成结算");
			giveUp.setText("放弃维修");
		}
	}

	/**
	 * Quoting is allowed in dengdai at any status, or in weixiu while status is at most 100;
	 * weixiu at 150 returns false, so the submit button settles instead.
	 */
	private boolean canQuote() {
		return "dengdai".equals(order.getQuestPhase())
				|| ("weixiu".equals(order.getQuestPhase()) && order.getQuestStatus() <= 100);
	}

	private String getStatusText() {
		// Values below 100, and exactly 100, 150, 250, 350 and 400, each get their own label; any
		// other value, such as 300, falls through to the negotiated-settlement text with the
		// price.
		int status = order.getQuestStatus();
		if (status < 100) {
			return "等待下单人选择";
		} else if (status == 100) {
			return "请报维修费";
		} else if (status == 150) {
			return "维修费：" + order.getPrice() + "元";
		} else if (status == 250) {
			return "放弃维修，等待确认";
		} else if (status == 350) {
			return "结算" + order.getPrice();
		} else if (status == 400) {
			return "拒绝退款金额，等待客服仲裁";
		}
		return "协商结算：" + order.getPrice();
	}

	/**
	 * Adds one 70×70 dp image view per photo and starts loading from getPhotoAdd(); a null list
	 * adds nothing.
	 */
	private void showImages(LinearLayout layout, List<QuestionImage> images, ImageLoader loader) {
		if (images == null) {
			return;
		}
		for (QuestionImage image : images) {
			CubeImageView imageView = new CubeImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LocalDisplay.dp2px(70), LocalDisplay.dp2px(70)));
			layout.addView(imageView);
			imageView.loadImage(loader, image.getPhotoAdd());
		}
	}

	@Override
	public void onClick(View v) {
		String phase = order.getQuestPhase();
		if (v.getId() == R.id.maintain_submit) {
			// Uses the same test as the view setup, so the submit button does what its label says.
			if (canQuote()) {
				String price = buzhuPrice.getText().toString();
				// The quote is required; empty text, "0" and "12.5" are all rejected.
				if (!CommonUtils.getInstance().isPositiveInteger(price)) {
					ToastUtils.toast(activity, "请输入正确的维修费（只能为正整数）");
					return;
				}
				// The FIX bits ask the list to refresh the repair phase and jump to it.
				handle(HttpUrls.ORDER_BAOJIA(), price, OrderExceptionActivity.FIX_REFRESH | OrderExceptionActivity.FIX_JUMP);
			} else {
				String price = jiesuanPrice.getText().toString();
				// An empty settlement amount is allowed and sends no price parameter; any other
				// text must be a positive integer.
				if (!TextUtils.isEmpty(price) && !CommonUtils.getInstance().isPositiveInteger(price)) {
					ToastUtils.toast(activity, "请输入正确的结算金额（只能为正整数）");
					return;
				}
				handle(HttpUrls.ORDER_CLOSE(), price, OrderExceptionActivity.CLOSE_REFRESH | OrderExceptionActivity.CLOSE_JUMP);
			}
		} else if (v.getId() == R.id.give_up) {
			// In tuikuan, give-up sends an arbitration request; in other phases it sends
			// ORDER_BUXIU. Neither sends a price, and both use the BACK bits.
			if ("tuikuan".equals(phase)) {
				handle(HttpUrls.ORDER_ZHONGCAI(), null, OrderExceptionActivity.BACK_REFRESH | OrderExceptionActivity.BACK_JUMP);
			} else {
				handle(HttpUrls.ORDER_BUXIU(), null, OrderExceptionActivity.BACK_REFRESH | OrderExceptionActivity.BACK_JUMP);
			}
		}
	}

	/**
	 * 发送处理请求，成功后返回异常列表：原阶段刷新，新阶段刷新并跳转
	 */
	private void handle(String url, String price, final int resultBits) {
		// Success needs a non-null result whose success flag is true; otherwise the server
		// message, or a generic failure text, is toasted and the screen stays open.
		RequestHandler<LoadResult<Object>> requestHandler = new RequestHandler<LoadResult<Object>>() {
			@Override
			public void onRequestFinish(LoadResult<Object> data) {
				progressDialog.dismiss();
				if (data != null && data.isSuccess()) {
					ToastUtils.toast(activity, "处理成功");
					// Settling a weixiu order, for example, returns FIX_REFRESH | CLOSE_REFRESH |
					// CLOSE_JUMP.
					activity.setResult(phaseRefreshBit() | resultBits);
					activity.finish();
				} else {
					ToastUtils.toast(activity, data == null || data.getMessage() == null ? "处理失败" : data.getMessage());
				}
			}

			@Override
			public LoadResult<Object> processOriginData(JsonData jsonData) {
				return new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<Object>>() {
				}.getType());
			}

			@Override
			public void onRequestFail(FailData failData) {
				// Transport failures go to RequestExceptionHandler and only close the dialog; no
				// result is set and the screen stays open.
				super.onRequestFail(failData);
				new RequestExceptionHandler(activity).handlerException(failData);
				progressDialog.dismiss();
			}
		};
		progressDialog.show();
		SimpleRequest<LoadResult<Object>> request = new SimpleRequest<LoadResult<Object>>(requestHandler);
		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(url);
		// questCode is always sent; price is sent only when non-empty, so give-up requests never
		// carry it.
		requestData.addQueryData("questCode", order.getQuestCode());
		if (!TextUtils.isEmpty(price)) {
			requestData.addQueryData("price", price);
		}
		request.send();
	}

	/**
	 * weixiu gives FIX_REFRESH, tuikuan gives BACK_REFRESH, and any other phase, dengdai included,
	 * gives WAITING_REFRESH.
	 */
	private int phaseRefreshBit() {
		String phase = order.getQuestPhase();
		return "weixiu".equals(phase) ? OrderExceptionActivity.FIX_REFRESH
				: "tuikuan".equals(phase) ? OrderExceptionActivity.BACK_REFRESH
				: OrderExceptionActivity.WAITING_REFRESH;
	}
}
