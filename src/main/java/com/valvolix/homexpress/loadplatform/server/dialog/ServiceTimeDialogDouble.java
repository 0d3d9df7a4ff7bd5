/*
 * Bottom sheet with a single picker for a whole number of days from 1 to 30. Finish hands the
 * chosen number to ServiceTimeFaceDouble as a string, and cancel only dismisses. Its own layout
 * reuses the left-picker and button ids of the range dialog.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.ServiceTimeFaceDouble;

/**
 * 服务时效选择：1 到 30 天
 */
public class ServiceTimeDialogDouble extends Dialog implements View.OnClickListener {

	private ServiceTimeFaceDouble face;
	private NumberPicker picker;

	public ServiceTimeDialogDouble(Context context, ServiceTimeFaceDouble face) {
		super(context, R.style.dialog);
		this.face = face;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicetime_dialog_double);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		picker = (NumberPicker) findViewById(R.id.pickerLeft_serviceTimeDialog);
		// With the range set to 1..30, the picker starts at its minimum, 1, because nothing sets a
		// value afterwards.
		picker.setMinValue(1);
		picker.setMaxValue(30);
		findViewById(R.id.cancel_serviceTimeDialog).setOnClickListener(this);
		findViewById(R.id.finish_serviceTimeDialog).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.finish_serviceTimeDialog) {
			// The value is the day count itself, not an index into labels, so 7 is sent as "7".
			face.checkedTime(String.valueOf(picker.getValue()));
		}
		dismiss();
	}
}
