/*
 * Shows a two-button dialog that cannot be cancelled: a title, HTML-formatted content, and ok and
 * cancel buttons that each call their CommonDoubleFace method and then dismiss. Constructor
 * arguments are stored and applied in onCreate when the dialog is first shown. The isGrab variant
 * also shows a success image and an extra text line.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.CommonDoubleFace;

public class CommonDoubleDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;

	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 内容
	 */
	private TextView content;
	private TextView ok;
	private TextView cancel;
	private TextView tv_grabContent;
	private ImageView iv_success;
	/**
	 * When true, onCreate shows iv_success and tv_grabContent; only the seven-argument constructor
	 * sets it.
	 */
	private boolean isGrab;

	private String titleStr;
	private String contentStr;
	private String okStr;
	private String cancelStr;

	private CommonDoubleFace commonDoubleFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_double_dialog_layout);

		// The back key and taps outside do nothing, so the dialog closes only through one of the
		// two buttons and a callback always runs.
		setCancelable(false);

		title = (TextView) findViewById(R.id.title_commonDoubleDialog);
		content = (TextView) findViewById(R.id.content_commonDoubleDialog);
		ok = (TextView) findViewById(R.id.ok_commonDoubleDialog);
		cancel = (TextView) findViewById(R.id.cancel_commonDoubleDialog);
		iv_success = (ImageView) findViewById(R.id.iv_success);
		tv_grabContent = (TextView) findViewById(R.id.tv_grabContent);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		if (isGrab) {
			iv_success.setVisibility(View.VISIBLE);
			tv_grabContent.setVisibility(View.VISIBLE);
		} else {
			iv_success.setVisibility(View.GONE);
			tv_grabContent.setVisibility(View.GONE);
		}

		title.setText(titleStr);
		// Content is parsed with Html.fromHtml, so callers can pass markup such as line-break or
		// font tags instead of plain text.
		content.setText(Html.fromHtml(contentStr));
		ok.setText(okStr);
		cancel.setText(cancelStr);
	}

	public CommonDoubleDialog(Context context, String titleStr,
			String contentStr, String cancelStr, String okStr,
			CommonDoubleFace commonDoubleFace) {
		// R.style.dialog supplies the window styling for both constructors.
		super(context, R.style.dialog);
		this.context = context;
		this.titleStr = titleStr;
		this.contentStr = contentStr;
		this.cancelStr = cancelStr;
		this.okStr = okStr;
		this.commonDoubleFace = commonDoubleFace;
	}

	public CommonDoubleDialog(Context context, String titleStr,
			String contentStr, String cancelStr, String okStr,
			CommonDoubleFace commonDoubleFace, boolean isGrab) {
		super(context, R.style.dialog);
		this.context = context;
		this.titleStr = titleStr;
		this.contentStr = contentStr;
		this.cancelStr = cancelStr;
		this.okStr = okStr;
		this.commonDoubleFace = commonDoubleFace;
		this.isGrab = isGrab;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_commonDoubleDialog:
			// Each callback runs before dismiss, so the caller sees the choice while the dialog is
			// still showing.
			commonDoubleFace.handCommonDoubleOk();
			dismiss();
			break;
		case R.id.cancel_commonDoubleDialog:
			commonDoubleFace.handCommonDoubleCancel();
			dismiss();
			break;
		}
	}
}
