/*
 * Shows a title-less dialog with a title, content title, content text, about text, a confirm
 * button, a close icon, an optional image and an optional list of radio options. Each constructor
 * fills a different subset of the fields; fields it leaves out stay null or false and are applied
 * as they are in onCreate. Confirm calls CommonDialogFace.confirm before dismissing, so the
 * callback can still read getCheckId and getTv_content; close only dismisses.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;

/**
 * 通用弹出框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	/**
	 * Public so callers can reach the close icon, but it is null until onCreate has run.
	 */
	public ImageView close;

	private TextView tv_title, tv_content_title, tv_content, tv_about,
			tv_confirm;
	private ImageView iv_contentImg;
	private String title, contentTitle, content, btn, about;
	/**
	 * When true, onCreate shows iv_contentImg; only the constructor taking a boolean sets it.
	 */
	private boolean isGrab;
	private CommonDialogFace face;
	/**
	 * Labels for the radio options; null or empty keeps the group hidden.
	 */
	private String[] radios;
	private RadioGroup group;

	public CommonDialog(Context context, CommonDialogFace face, String title,
			String contentTitle, String content) {
		super(context);
		this.face = face;
		this.title = title;
		this.contentTitle = contentTitle;
		this.content = content;
	}

	public CommonDialog(Context context, CommonDialogFace face, String title,
			String content, String btn, boolean isGrab) {
		super(context);
		this.face = face;
		this.title = title;
		this.content = content;
		this.btn = btn;
		this.isGrab = isGrab;
	}

	public CommonDialog(Context context, CommonDialogFace face, String title,
			String contentTitle, String content, String btn) {
		super(context);
		this.face = face;
		this.title = title;
		this.contentTitle = contentTitle;
		this.content = content;
		this.btn = btn;
	}

	public CommonDialog(Context context, CommonDialogFace face, String title,
			String contentTitle, String content, String btn, String about) {
		super(context);
		this.face = face;
		this.title = title;
		this.contentTitle = contentTitle;
		this.content = content;
		this.btn = btn;
		this.about = about;
	}

	public CommonDialog(Context context, CommonDialogFace face, String title,
			String contentTitle, String content, String btn, String about,
			String... radios) {
		super(context);
		this.face = face;
		this.title = title;
		this.contentTitle = contentTitle;
		this.content = content;
		this.btn = btn;
		this.about = about;
		this.radios = radios;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		getWindow().setBackgroundDrawableResource(R.drawable.common_back);
		tv_confirm = (TextView) findViewById(R.id.confirm);
		tv_confirm.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title);
		tv_content_title = (TextView) findViewById(R.id.content_title);
		tv_content = (TextView) findViewById(R.id.content);
		tv_about = (TextView) findViewById(R.id.about);
		group = (RadioGroup) findViewById(R.id.rg);
		close = (ImageView) findViewById(R.id.close);
		iv_contentImg = (ImageView) findViewById(R.id.iv_contentImg);
		if (isGrab) {
			iv_contentImg.setVisibility(View.VISIBLE);
		} else {
			iv_contentImg.setVisibility(View.GONE);
		}
		tv_title.setText(title);
		tv_content_title.setText(contentTitle);
		tv_content.setText(content);
		tv_confirm.setText(btn);
		tv_about.setText(about);
		close.setOnClickListener(this);
		// The group is hidden by default and shown only when there is at least one label.
		group.setVisibility(View.GONE);
		if (radios != null && radios.length > 0)
			group.setVisibility(View.VISIBLE);
		if(radios!=null){
		for (int i = 0; i < radios.length; i++) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.layout.radio_button, group, false);
			// Using the index as the view id makes getCheckedRadioButtonId return the option's
			// position; checking the second of two labels gives 1.
			rb.setId(i);
			rb.setText(radios[i]);
			group.addView(rb);
		}
		// Preselects the first option, so getCheckId returns 0 rather than -1 when the user picks
		// nothing.
		group.check(0);
	}
	}

	/**
	 * Valid only after onCreate; returns the zero-based position of the checked option, or -1 when
	 * none is checked.
	 */
	public int getCheckId() {
		return group.getCheckedRadioButtonId();
	}

	public TextView getTv_content() {
		return tv_content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// The callback runs before dismiss, while the dialog's views are still attached.
			face.confirm();
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;
		}
	}
}
