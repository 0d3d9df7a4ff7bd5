/*
 * Bottom sheet with two pickers that choose the start and end of a service-time range. The
 * constructor's flag picks the label list: 0 uses the seven weekday labels, and any other value
 * uses the 24 hourly labels. Finish passes both chosen labels and the flag to ServiceTimeFace,
 * while cancel only dismisses.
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
import com.valvolix.homexpress.loadplatform.server.face.ServiceTimeFace;

/**
 * 服务时间范围选择：flag 0 选择星期起止，flag 1 选择钟点起止
 */
public class ServiceTimeDialog extends Dialog implements View.OnClickListener {

	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/**
	 * Filled once by the static block below with zero-padded hour labels.
	 */
	private static final String[] HOURS = new String[24];

	static {
		for (int i = 0; i < HOURS.length; i++) {
			// Single-digit hours get a leading zero, so 5 becomes "05:00" and 13 becomes "13:00".
			// Indices run from 0 to 23.
			HOURS[i] = (i < 10 ? "0" : "") + i + ":00";
		}
	}

	private ServiceTimeFace face;
	private int flag;
	private NumberPicker pickerLeft, pickerRight;

	public ServiceTimeDialog(Context context, ServiceTimeFace face, int flag) {
		super(context, R.style.dialog);
		this.face = face;
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicetime_dialog_layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		// Any flag other than 0 selects hours, so flag 1 and flag 2 behave the same.
		String[] values = flag == 0 ? WEEK : HOURS;
		pickerLeft = (NumberPicker) findViewById(R.id.pickerLeft_serviceTimeDialog);
		pickerRight = (NumberPicker) findViewById(R.id.pickerRight_serviceTimeDialog);
		for (NumberPicker picker : new NumberPicker[] { pickerLeft, pickerRight }) {
			// Both pickers hold indexes from 0 to length-1, so a picker's value is a direct index
			// into the label array.
			picker.setDisplayedValues(values);
			picker.setMinValue(0);
			picker.setMaxValue(values.length - 1);
		}
		// Starts with the widest range: the left picker at the first label and the right one at
		// the last, for example 周一 to 周日 or 00:00 to 23:00.
		pickerRight.setValue(values.length - 1);
		findViewById(R.id.cancel_serviceTimeDialog).setOnClickListener(this);
		findViewById(R.id.finish_serviceTimeDialog).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.finish_serviceTimeDialog) {
			String[] values = flag == 0 ? WEEK : HOURS;
			// The flag is recomputed into the same label array used in onCreate. Start and end are
			// passed in whatever order the user set them.
			face.checkedTime(values[pickerLeft.getValue()], values[pickerRight.getValue()], flag);
		}
		dismiss();
	}
}
