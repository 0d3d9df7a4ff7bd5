/*
 * Modal loading dialog that plays a frame animation beside a message. The text and the animation
 * resource are kept until onCreate builds the view, and setContent can change the text before or
 * after the dialog is shown.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;

/**
 * 加载中对话框：帧动画加提示文字
 */
public class CustomProgressDialog extends Dialog {

	private String content;
	private int animId;

	public CustomProgressDialog(Context context, String content, int animId) {
		super(context, R.style.dialog);
		this.content = content;
		this.animId = animId;
		// A touch outside does not close the dialog, so it stays up until the caller dismisses it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		ImageView loadingIv = (ImageView) findViewById(R.id.loadingIv);
		// The resource is set as the background and then cast to AnimationDrawable, so animId must
		// name an animation-list drawable or the cast throws.
		loadingIv.setBackgroundResource(animId);
		((AnimationDrawable) loadingIv.getBackground()).start();
		((TextView) findViewById(R.id.loadingTv)).setText(content);
	}

	/**
	 * 更换提示文字，已显示时立即更新
	 */
	public void setContent(String content) {
		this.content = content;
		TextView loadingTv = (TextView) findViewById(R.id.loadingTv);
		// A null view means the layout is not built yet; in that case onCreate applies the stored
		// content later.
		if (loadingTv != null) {
			loadingTv.setText(content);
		}
	}
}
