/*
 * Confirmation dialog with a delete button and a cancel button. Delete calls back through DelFace,
 * and either button then dismisses the dialog.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.DelFace;

/**
 * 删除确认对话框
 */
public class DelDialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives the delete callback; it must be non-null, because a delete click calls it without a
	 * check.
	 */
	private DelFace face;

	public DelDialog(Context context, DelFace face) {
		super(context, R.style.dialog);
		this.face = face;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.del_dialog_layout);
		findViewById(R.id.del_delDialog).setOnClickListener(this);
		findViewById(R.id.cancel_delDialog).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.del_delDialog) {
			// Only the delete button fires the callback, and it runs before dismiss, so the
			// caller's deletion happens while the dialog is still showing.
			face.del();
		}
		dismiss();
	}
}
