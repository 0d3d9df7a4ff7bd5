/*
 * Shows a fixed example layout in an untitled dialog styled with R.style.dialog. Its only behavior
 * is the cancel button, which dismisses it.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valvolix.homexpress.loadplatform.server.R;

/**
 * 手持身份证照片示例
 */
public class HandExDialog extends Dialog {

	public HandExDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.handex_dialog_layout);
		findViewById(R.id.cancel_handEx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
