/*
 * Shows a date picker and a 24-hour time picker, and on confirm combines their values into a Date
 * passed to DateTimeSelectFace.confirm. Dates before today are blocked on API 11 and above.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.DateTimeSelectFace;

import java.util.Calendar;
import java.util.Locale;

public class DateTimeDialog extends Dialog implements View.OnClickListener{
	private TextView tv_title;
	private String title;
	private DateTimeSelectFace face;
	private DatePicker datePicker;
	private TimePicker timepicker;
	
	public DateTimeDialog(Context context,DateTimeSelectFace face,String title)
	{
		super(context);
		this.title=title;
		this.face=face;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_datetime);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		timepicker = (TimePicker) findViewById(R.id.timepicker);
		findViewById(R.id.close).setOnClickListener(this);
		timepicker.setIs24HourView(true);
		findViewById(R.id.confirm).setOnClickListener(this);
		Calendar cal = Calendar.getInstance();
		// Midnight today is the lower bound, so today stays selectable while every earlier day is
		// blocked.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long time = cal.getTimeInMillis();
		// setMinDate exists only from API 11, so older devices get no lower bound.
		if(Build.VERSION.SDK_INT>=11)
		{
			datePicker.setMinDate(time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// Starts from the current time and overwrites only date, hour and minute, so seconds
			// and milliseconds carry over: picking 14:30 at 09:12:45 yields 14:30:45 on the chosen
			// day.
			Calendar ca = Calendar.getInstance(Locale.getDefault());
			ca.set(Calendar.YEAR, datePicker.getYear());
			ca.set(Calendar.MONTH, datePicker.getMonth());
			ca.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
			ca.set(Calendar.HOUR_OF_DAY, timepicker.getCurrentHour());
			ca.set(Calendar.MINUTE, timepicker.getCurrentMinute());
			// The dialog closes before the callback receives the chosen time.
			dismiss();
			face.confirm(ca.getTime());
			break;
		case R.id.close:
			dismiss();
			break;
		}
	}

}
