/*
 * Shows a download progress dialog for an APK that cannot be cancelled; the caller sets the
 * maximum, the current progress, the percentage text and the downloaded/total text as the download
 * proceeds. The views are found in onCreate, so the setters need the dialog to have been shown
 * first.
 */
package com.valvolix.homexpress.loadplatform.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;

/**
 * 版本更新，apk下载对话框
 */
public class LoadApkDialog extends Dialog {
	private Context context;

	public LoadApkDialog(Context context) {
		super(context);
		this.context = context;
	}

	private ProgressBar progressbar;
	private TextView percent, loadRatio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_apk_dialog_layout);
		// Keeps the user from closing the dialog in the middle of a download.
		setCancelable(false);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_LoadApkDialog);
		percent = (TextView) findViewById(R.id.percent_LoadApkDialog);
		loadRatio = (TextView) findViewById(R.id.loadRatio_LoadApkDialog);
	}

	/**
	 * 设置进度条进度
	 * @param progress 进度
	 */public void setProgressBar(int progress) {
		 progressbar.setProgress(progress);
	}

	 /**
	  * 设置进度条最大值
	  * @param max
	  */public void setMaxProgress(int max) {
		 progressbar.setMax(max);
	 }

	 /**
	  * 设置百分比
	  * @param percent
	  */
	public void setPercent(int percent) {
		// Appends a percent sign, so 42 shows as "42%"; the value is not taken from the progress
		// bar.
		this.percent.setText(percent + "%");
	}

	/**
	 * 设置下载比例（已下载/总比例）
	 * @param ratio
	 */
	public void setLoadRatio(String ratio) {
		// The text is shown unchanged, so the caller formats it.
		this.loadRatio.setText(ratio);
	}
}
