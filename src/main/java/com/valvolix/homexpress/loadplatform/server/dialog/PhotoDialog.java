/*
 * Bottom-anchored, full-width sheet offering camera, gallery or cancel. Camera and gallery picks
 * go to PhotoFace, and every click then dismisses the sheet. The int flag is not used here: the
 * caller sets it before showing the sheet and reads it back in the callback to know which photo
 * slot was meant.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.PhotoFace;

/**
 * 选择照片来源：拍照或相册
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

	private PhotoFace face;
	/**
	 * 调用方记录的照片位置标记
	 */
	private int flag;

	public PhotoDialog(Context context, PhotoFace face) {
		super(context, R.style.dialog);
		this.face = face;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_dialog_layout);
		// The window attributes are read, changed and written back with setAttributes. Changing lp
		// alone would not move the window to the bottom or widen it.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		findViewById(R.id.takePhoto_photoDialog).setOnClickListener(this);
		findViewById(R.id.cellPhoto_photoDialog).setOnClickListener(this);
		findViewById(R.id.cancel_photoDialog).setOnClickListener(this);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePhoto_photoDialog:
			face.takePhoto();
			break;
		case R.id.cellPhoto_photoDialog:
			face.cellPhoto();
			break;
		}
		// Cancel matches no case, so it fires no callback and only dismisses.
		dismiss();
	}
}
