/*
 * Launch screen. On the first resume it fades in the mark view. When the fade ends it uploads
 * stored crash records on a worker thread, hides the server_point view and asks AppVersionUtils to
 * compare versions. Routing picks a splash, login or main screen. It runs from go(), reached
 * through the View-taking handlers after each sets the HttpUrls base, or from the version
 * callback. The first flag read in into() and the animation field are shared by these paths.
 * onDestroy dismisses the helper's dialogs and flags it finished.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.igexin.sdk.PushManager;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.db.Crash;
import com.valvolix.homexpress.loadplatform.server.db.DBManager;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.face.CompareVersionsBFace;
import com.valvolix.homexpress.loadplatform.server.face.CompareVersionsFace;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.utils.AppVersionUtils;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.RequestJsonHandler;
import in.srain.cube.request.SimpleRequest;

import java.util.List;

public class MarkActivity extends Activity implements CompareVersionsBFace, CompareVersionsFace {

	private static int TIME = 1000;
	private CustomProgressDialog progressDialog;
	/**
	 * Stays null until into() runs, so onResume uses it as the once-only guard for the startup
	 * sequence.
	 */
	private Animation animation;
	private View view;
	/**
	 * Read from Config in into(); when true, both routing paths send the user to SplashActivity
	 * whatever the login state.
	 */
	private boolean first;
	private AppVersionUtils appVersionUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark);
		// The push SDK gets the application context rather than this activity.
		PushManager.getInstance().initialize(this.getApplicationContext());
		progressDialog = new CustomProgressDialog(MarkActivity.this, "正在加载中",
				R.anim.frame);
		view = findViewById(R.id.mark);
		// This activity is passed twice, once for each callback interface, so version results come
		// back through handCompareVersionsFace and handCompareVersionsBFace.
		appVersionUtils = new AppVersionUtils(MarkActivity.this,
				progressDialog, this, this);
	}

	/**
	 * Sends one request per stored Crash to HttpUrls.ADD_CRASH(), carrying the client name and the
	 * crash text. It then hands the whole list to fixCrash. The finally closes the database even
	 * if reading or building a request throws. An empty list sends nothing and passes an empty
	 * list to fixCrash.
	 */
	private void uploadCrash() {
		final DBManager dbManager = new DBManager(MarkActivity.this);
		// One handler is shared by every request, and it does nothing with the replies.
		RequestJsonHandler requestJsonHandler = new RequestJsonHandler() {

			@Override
			public void onRequestFinish(JsonData originJsonData) {
			}

			@Override
			public void onRequestFail(FailData failData) {
				super.onRequestFail(failData);
			}

			@Override
			public JsonData processOriginData(JsonData originData) {
				return super.processOriginData(originData);
			}
		};
		try {
			List<Crash> clist = dbManager.getCrash();
			for (Crash c : clist) {
				SimpleRequest<JsonData> request = new SimpleRequest<JsonData>(
						requestJsonHandler);
				RequestData requestData = request.getRequestData();
				requestData.setRequestUrl(HttpUrls.ADD_CRASH());
				requestData.addQueryData("client",
						MarkActivity.this.getString(R.string.app_point));
				requestData.addQueryData("description", c.getContext());
				request.send();
			}
			// Runs right after the loop has called send() for every record, not from a reply
			// callback.
			dbManager.fixCrash(clist);
		} finally {
			dbManager.closeDB();
		}
	}

	@Override
	protected void onResume() {
		// The animation, crash upload and version check run once, not on every return.
		if (animation == null) {
			into();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Called from onAnimationEnd. The crash upload goes to a new thread so database and request
	 * setup stay off the UI thread, while the view change and version check stay on it.
	 */
	private void debug() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				uploadCrash();
			}
		}).start();
		findViewById(R.id.server_point).setVisibility(View.GONE);
		appVersionUtils.compareVersions();
	}

	/**
	 * Routes as follows: the first run goes to splash, no client goes to login, and otherwise
	 * MainActivity. The exception is the super build, where a client whose telephone differs from
	 * the fixed value is sent to login instead.
	 */
	private void go() {
		Intent intent = null;
		if (first) {
			intent = new Intent(MarkActivity.this, SplashActivity.class);
		} else {
			CommonUserClient client = LoadPlatFormApplication.instance
					.getClient();
			if (client == null) {
				intent = new Intent(MarkActivity.this, LoginActivity.class);
			} else {
				if (Config.isSuperApk()) {
					// Assumes the stored client has a non-null telephone.
					if (client.getTel().equals("13000000000")) {
						intent = new Intent(MarkActivity.this,
								MainActivity.class);
					} else {
						intent = new Intent(MarkActivity.this,
								LoginActivity.class);
						// Clears the client from the application, the saved config and the max bid
						// number, so the login screen starts with no session.
						LoadPlatFormApplication.instance.setClient(null);
						Config.setCommonUserClient(MarkActivity.this, null);
						Config.setMaxBidNumber(MarkActivity.this, 0);
					}
				} else {
					intent = new Intent(MarkActivity.this, MainActivity.class);
				}
			}
		}
		if (intent != null) {
			startActivity(intent);
			MarkActivity.this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			// Finishing removes this screen, so pressing back on the next one does not return
			// here.
			finish();
		}
	}
	
	/**
	 * Each handler of this kind sets a different base address in HttpUrls before go(), so all
	 * later requests use that base.
	 */
	public void liqilong(View v) {
		HttpUrls.init("http://192.168.6.80:8888/lp");
		go();
	}
	
	public void panguibao(View v) {
		HttpUrls.init("http://192.168.6.21:8888/lp");
		go();
	}
	
	public void chenpengyu(View v) {
		HttpUrls.init("http://192.168.6.70:8889/lp");
		go();
	}
	
	public void zhengshi(View v) {
		HttpUrls.init("http://www.loadserver.example");
		go();
	}
	
	public void ceshi78(View v) {
		HttpUrls.init("http://192.168.10.78:8888/lp");
		go();
	}
	
	public void zhangjing(View v) {
		HttpUrls.init("http://192.168.6.79:8888/lp");
		go();
	}

	/**
	 * Plays the alpha animation on the mark view; the listener's onAnimationEnd is the only
	 * trigger for debug().
	 */
	private void into() {
		Config config = new Config(this);
		first = config.isFirst();
		animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				debug();
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * The plain version callback only closes this screen.
	 */
	@Override
	public void handCompareVersionsFace() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check covers a destroy before onCreate finished; each helper dialog is
		// dismissed only if it was created.
		if (null!=appVersionUtils) {
			progressDialog.dismiss();
			if (appVersionUtils.commonDoubleDialog!=null) {
				appVersionUtils.commonDoubleDialog.dismiss();
			}
			if (appVersionUtils.loadApkDialog!=null) {
				appVersionUtils.loadApkDialog.dismiss();
			}
			appVersionUtils.isFinish=true;
		}
	}
	

	/**
	 * Acts only when isLatest is false, routing exactly as go() does but without changing the
	 * HttpUrls base; when true it does nothing here.
	 */
	@Override
	public void handCompareVersionsBFace(boolean isLatest) {
		if (isLatest==false) {
			Intent intent = null;
			if (first) {
				intent = new Intent(MarkActivity.this, SplashActivity.class);
			} else {
				CommonUserClient client = LoadPlatFormApplication.instance
						.getClient();
				if (client == null) {
					intent = new Intent(MarkActivity.this, LoginActivity.class);
				} else {
					if (Config.isSuperApk()) {
						if (client.getTel().equals("13000000000")) {
							intent = new Intent(MarkActivity.this,
									MainActivity.class);
						} else {
							intent = new Intent(MarkActivity.this,
									LoginActivity.class);
							LoadPlatFormApplication.instance.setClient(null);
							Config.setCommonUserClient(MarkActivity.this, null);
							Config.setMaxBidNumber(MarkActivity.this, 0);
						}
					} else {
						intent = new Intent(MarkActivity.this, MainActivity.class);
					}
				}
			}
			if (intent != null) {
				startActivity(intent);
				MarkActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				finish();
			}
		}
	}
}
