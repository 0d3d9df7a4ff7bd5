/*
 * Settings screen that shows the app version and cache size, toggles push notifications and routes
 * each row's click to an action. onAttach stores the host BaseSettingActivity, which init needs,
 * so attach must come before the view is created. init builds one progress dialog shared by two
 * helper objects and registers this fragment as their callback target. Their asynchronous results
 * come back through handBaseSetExplain, which opens UserAgreementFragment with the text, and
 * handCompareVersionsBFace. The push toggle keeps PushManager and the stored flag in Config in
 * step.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.basesetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.valvolix.homexpress.loadplatform.server.BaseSettingActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.face.BaseSetExplainFace;
import com.valvolix.homexpress.loadplatform.server.face.CompareVersionsBFace;
import com.valvolix.homexpress.loadplatform.server.utils.AppVersionUtils;
import com.valvolix.homexpress.loadplatform.server.utils.BaseSettingUtils;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.DataCleanManager;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.util.HashMap;
import java.util.Map;

public class BaseSettingFragment extends TitleBaseFragment implements
		View.OnClickListener, BaseSetExplainFace, CompareVersionsBFace {

	/**
	 * Created once in init and reused by onClick, both to clear the cache and to measure it again.
	 */
	private DataCleanManager dataCleanManager;
	private BaseSettingUtils baseSettingUtils;
	private BaseSettingActivity baseSetting;
	private AppVersionUtils appVersionUtils;
	/**
	 * A single dialog instance is handed to both helpers, so either of them can show or dismiss
	 * it.
	 */
	private CustomProgressDialog progressDialog;

	private ToggleButton pushONOFF;
	private LinearLayout versionUpdate;
	private TextView cacheText;
	private TextView versionText;
	private LinearLayout emptyCache;
	private LinearLayout accountSecurity;
	private LinearLayout userAgreement;
	private LinearLayout aboutUs;
	private LinearLayout suggestionFeedback;

	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_setting, container, false);
		return view;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every later use of baseSetting depends on this cast, which throws ClassCastException if
		// the host is any other activity type.
		baseSetting = (BaseSettingActivity) activity;

	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("基础设置");
		init(view);
	}

	private void init(View view) {
		progressDialog = new CustomProgressDialog(baseSetting, "正在加载中",
				R.anim.frame);
		// Passing this as the callback means the helper's result arrives later in
		// handBaseSetExplain rather than as a return value.
		baseSettingUtils = new BaseSettingUtils(baseSetting, progressDialog,
				this);
		// Results of the version check come back through handCompareVersionsBFace.
		appVersionUtils = new AppVersionUtils(baseSetting, progressDialog, this);
		pushONOFF = (ToggleButton) findView(view, R.id.pushONOFF_baseSetting);
		cacheText = (TextView) findView(view, R.id.cacheText_baseSetting);
		versionText = (TextView) findView(view, R.id.versionText_baseSetting);
		emptyCache = (LinearLayout) findView(view, R.id.emptyCache_baseSetting);
		accountSecurity = (LinearLayout) findView(view,
				R.id.accountSecurity_baseSetting);
		userAgreement = (LinearLayout) findView(view,
				R.id.userAgreement_baseSetting);
		aboutUs = (LinearLayout) findView(view, R.id.aboutUs_baseSetting);
		suggestionFeedback = (LinearLayout) findView(view,
				R.id.suggestionFeedback_baseSetting);
		versionUpdate = (LinearLayout) findView(view,
				R.id.versionUpdate_baseSetting);
		// Reads the version from the activity's own appVersionUtils field, not from the instance
		// created just above.
		versionText.setText("当前版本"
				+ baseSetting.appVersionUtils.getVersionInfo().versionName);
		dataCleanManager = new DataCleanManager();
		// If measuring the cache fails, the trace is only printed and the label keeps whatever
		// text the layout gave it.
		try {
			cacheText.setText(dataCleanManager.getTotalCacheSize(baseSetting));
		} catch (Exception e) {
			e.printStackTrace();
		}
		emptyCache.setOnClickListener(this);
		accountSecurity.setOnClickListener(this);
		userAgreement.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		suggestionFeedback.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		// The stored state is applied before the listener is attached, so restoring it does not
		// call PushManager or show a toast.
		pushONOFF.setChecked(Config.getPushStatus(baseSetting));
		pushONOFF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Each change both switches push in PushManager and saves the flag, so the next
				// init shows the same state.
				if (isChecked) {
					PushManager.getInstance().turnOnPush(baseSetting);
					Config.setPushStatus(baseSetting, true);
					ToastUtils.toast(baseSetting, "开启推送");

				} else {
					PushManager.getInstance().turnOffPush(baseSetting);
					Config.setPushStatus(baseSetting, false);
					ToastUtils.toast(baseSetting, "关闭推送");
				}
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emptyCache_baseSetting:
			// The size is measured again after clearing so the label shows the new value; the
			// success toast appears even if that measurement throws.
			dataCleanManager.clearAllCache(baseSetting);
			try {
				cacheText.setText(dataCleanManager
						.getTotalCacheSize(baseSetting));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtils.toast(baseSetting, "清理成功！");
			break;
		case R.id.accountSecurity_baseSetting:
			baseSetting.pushFragmentToBackStack(AccountSecurityFragment.class,
					null);
			break;
		case R.id.userAgreement_baseSetting:
			// The explain text is fetched asynchronously, and UserAgreementFragment is opened only
			// once it arrives in handBaseSetExplain.
			baseSettingUtils.getBaseSetExplain("xiaoerxieyi");
			break;
		case R.id.aboutUs_baseSetting:
			baseSetting.pushFragmentToBackStack(AboutUsFragment.class, null);
			break;
		case R.id.suggestionFeedback_baseSetting:
			baseSetting.pushFragmentToBackStack(UserSuggestionFragment.class,
					null);
			break;
		case R.id.versionUpdate_baseSetting:
			appVersionUtils.compareVersions();
			break;
		}

	}

	/**
	 * @see com.valvolix.homexpress.loadplatform.server.face.BaseSetExplainFace#handBaseSetExplain(String)
	 */
	public void handBaseSetExplain(String explain) {
		// The keys must match what UserAgreementFragment.onEnter reads; because the tag is
		// "BaseSetting" rather than "Register", the header bar stays visible.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sTag", "BaseSetting");
		map.put("explain", explain);
		baseSetting.pushFragmentToBackStack(UserAgreementFragment.class, map);

	}

	/**
	 * @see com.valvolix.homexpress.loadplatform.server.face.CompareVersionsBFace#handCompareVersionsBFace(boolean)
	 */
	public void handCompareVersionsBFace(boolean result) {
		// Only a false result gives feedback here; a true result shows nothing from this method.
		if (!result) {
			ToastUtils.toast(baseSetting, "已经是最新版本");
		}
	}

}
