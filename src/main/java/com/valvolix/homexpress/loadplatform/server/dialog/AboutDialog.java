/*
 * Shows a full-width, title-less dialog with a title, a numeric input field and a confirm button,
 * and hands a confirm to the CommonDialogFace callback only after the entered text passes a
 * positive-integer check. Constructor arguments are stored and then applied in onCreate, which
 * runs when the dialog is first shown. The dialog does not dismiss itself on a valid confirm, so
 * the callback reads the value through getEtVal and closes the dialog itself.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;
import com.valvolix.homexpress.loadplatform.server.utils.CommonUtils;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CustomEditText;

public class AboutDialog extends Dialog implements View.OnClickListener {
	private CustomEditText etVal;
	private TextView tv_confirm, tv_title;
	private String title;
	private String confirm;
	private CommonDialogFace face;

	public AboutDialog(Context context, CommonDialogFace face, String title,
			String confirm) {
		super(context);
		this.face = face;
		this.title = title;
		this.confirm = confirm;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// Zero decor padding together with a MATCH_PARENT width lets the content run edge to edge;
		// the changed attributes only take effect once written back with setAttributes.
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setContentView(R.layout.about_dialog);
		tv_confirm = (TextView) findViewById(R.id.confirm);
		tv_confirm.setText(confirm);
		findViewById(R.id.confirm).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		etVal = (CustomEditText) findViewById(R.id.et_val);
		findViewById(R.id.iv_img).setOnClickListener(this);
		EditText contentView = etVal.getContentView();
		// Numeric input plus a 7-character length filter limits entries to at most seven digits,
		// so the largest accepted amount is 9999999.
		contentView.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = { new InputFilter.LengthFilter(7) };
		contentView.setFilters(filters);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_img:
			dismiss();
			break;
		case R.id.confirm:
			String val = etVal.getText().toString();
			// On failure a toast asks for a positive whole amount and the dialog stays open, so
			// the user can correct the entry.
			if (CommonUtils.getInstance().isPositiveInteger(val)) {
				face.confirm();
			} else {
				ToastUtils.toast(getContext(), "请输入正确的金额（金额只能为正整数）");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public CustomEditText getEtVal() {
		return etVal;
	}
}
