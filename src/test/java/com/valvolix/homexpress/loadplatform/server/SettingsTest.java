/*
 * Drives the pages of BaseSettingActivity for a signed-in courier: cache size and clearing, the
 * push toggle, login and wallet password changes, the agreement and about pages, version updates
 * and feedback. Sub-pages appear inside the same activity, so views are looked up on it again
 * after each click. Results are checked through the UI, toasts, Config and server.data.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDoubleDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.LoadApkDialog;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTestBase {

	/**
	 * Each call builds a new activity and waits for the cache text, so later lookups find the main
	 * settings page.
	 */
	private BaseSettingActivity settings() throws Exception {
		BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
		waitFor(() -> settings.findViewById(R.id.cacheText_baseSetting) != null);
		return settings;
	}

	@Test
	public void theSettingsShowTheVersionAndCacheSizeAndClearingEmptiesIt() throws Exception {
		signIn("13800000001");
		// Writes 20 × 1024 bytes under cacheDir/images, which the page shows as "20KB". After
		// clearing it shows "0K", a different unit string, and the file no longer exists.
		File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "images/a.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[20 * 1024]);
		}
		BaseSettingActivity settings = settings();
		assertEquals("当前版本1.0", text(settings, R.id.versionText_baseSetting));
		assertEquals("20KB", text(settings, R.id.cacheText_baseSetting));
		settings.findViewById(R.id.emptyCache_baseSetting).performClick();
		assertEquals("0K", text(settings, R.id.cacheText_baseSetting));
		assertFalse(cached.exists());
	}

	@Test
	public void pushOffAndOnIsKept() throws Exception {
		signIn("13800000001");
		BaseSettingActivity settings = settings();
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.pushONOFF_baseSetting);
		assertTrue(push.isChecked());
		// Turning push off must change both Config and the push manager. A new settings activity
		// then shows the toggle unchecked, proving the state was stored, and a second click turns
		// both back on.
		push.performClick();
		assertFalse(Config.getPushStatus(settings));
		assertFalse(PushManager.getInstance().isPushTurnedOn(settings));
		ToggleButton again = (ToggleButton) settings().findViewById(R.id.pushONOFF_baseSetting);
		assertFalse(again.isChecked());
		again.performClick();
		assertTrue(Config.getPushStatus(settings));
		assertTrue(PushManager.getInstance().isPushTurnedOn(settings));
	}

	/**
	 * Navigates account security, then the login-password page, types the old password once and
	 * the new one twice, and submits. The activity is returned so the caller can check the
	 * outcome.
	 */
	private BaseSettingActivity loginPasswordForm(String old, String fresh) throws Exception {
		BaseSettingActivity settings = settings();
		settings.findViewById(R.id.accountSecurity_baseSetting).performClick();
		waitFor(() -> settings.findViewById(R.id.updateLoginCode_accountSecurity) != null);
		settings.findViewById(R.id.updateLoginCode_accountSecurity).performClick();
		waitFor(() -> settings.findViewById(R.id.oldPassword_alterLoginCode) != null);
		((EditText) settings.findViewById(R.id.oldPassword_alterLoginCode)).setText(old);
		((EditText) settings.findViewById(R.id.newPassword_alterLoginCode)).setText(fresh);
		((EditText) settings.findViewById(R.id.okPassword_alterLoginCode)).setText(fresh);
		settings.findViewById(R.id.okSumbit_alterLoginCode).performClick();
		return settings;
	}

	@Test
	public void aNewLoginPasswordNeedsTheRightOldOneAndThenLogsIn() throws Exception {
		signIn("13800000001");
		// "abc000" doesn't match the seeded "abc123", so the server refuses with a toast and the
		// form stays open.
		BaseSettingActivity wrong = loginPasswordForm("abc000", "xyz789");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());

		BaseSettingActivity right = loginPasswordForm("abc123", "xyz789");
		waitFor(right::isFinishing);
		// After the change, logging in with the new password must reach MainActivity.
		LoginActivity login = typeLogin("13800000001", "xyz789");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWeakNewLoginPasswordIsRefusedBeforeAnyRequest() throws Exception {
		signIn("13800000001");
		// "abcdef" has no digit, so it is refused in the app with an immediate toast, before any
		// updatepwd request.
		loginPasswordForm("abc123", "abcdef");
		assertEquals("密码必须包含字母和数字", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("/userserver/updatepwd"));
	}

	@Test
	public void aNewWalletPasswordNeedsTheRightOldOne() throws Exception {
		signIn("13800000001");
		BaseSettingActivity settings = settings();
		settings.findViewById(R.id.accountSecurity_baseSetting).performClick();
		waitFor(() -> settings.findViewById(R.id.updateWalletCode_accountSecurity) != null);
		settings.findViewById(R.id.updateWalletCode_accountSecurity).performClick();
		waitFor(() -> settings.findViewById(R.id.oldPassword_alterWalletCode) != null);
		EditText old = (EditText) settings.findViewById(R.id.oldPassword_alterWalletCode);
		((EditText) settings.findViewById(R.id.newPassword_alterWalletCode)).setText("864200");
		((EditText) settings.findViewById(R.id.okPassword_alterWalletCode)).setText("864200");
		// The same form is submitted twice with only the old value changed: "000000" is refused,
		// and "135790" then succeeds, storing "864200" on the courier's wallet.
		old.setText("000000");
		settings.findViewById(R.id.okSumbit_alterWalletCode).performClick();
		waitFor(() -> "原钱包密码错误".equals(ShadowToast.getTextOfLatestToast()));
		old.setText("135790");
		settings.findViewById(R.id.okSumbit_alterWalletCode).performClick();
		waitFor(settings::isFinishing);
		assertEquals("864200", server.data.courier("13800000001").wallet.password);
	}

	@Test
	public void theAgreementAndAboutPagesShowTheirText() throws Exception {
		signIn("13800000001");
		BaseSettingActivity settings = settings();
		settings.findViewById(R.id.userAgreement_baseSetting).performClick();
		waitFor(() -> settings.findViewById(R.id.userAgreement_userAgreement) != null
				&& text(settings, R.id.userAgreement_userAgreement).startsWith("居家通服务端用户协议"));
		// Goes back from the agreement page to the main settings, where the about entry can be
		// clicked.
		settings.doReturnBack();
		settings.findViewById(R.id.aboutUs_baseSetting).performClick();
		waitFor(() -> settings.findViewById(R.id.appVersion_aboutUs) != null);
		assertEquals("版本号    1.0", text(settings, R.id.appVersion_aboutUs));
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
		signIn("13800000001");
		BaseSettingActivity settings = settings();
		settings.findViewById(R.id.versionUpdate_baseSetting).performClick();
		// While the server's version matches the app, the check only shows a toast and opens no
		// dialog.
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Raising versionCode to 2 makes the server newer, and the offer's title includes
		// versionName "1.1".
		server.data.version.versionCode = 2;
		server.data.version.versionName = "1.1";
		settings.findViewById(R.id.versionUpdate_baseSetting).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDoubleDialog);
		assertEquals("请升级APP至1.1版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_commonDoubleDialog)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_commonDoubleDialog).performClick();
		final LoadApkDialog load = (LoadApkDialog) ShadowDialog.getLatestDialog();
		final File apk = new File(Environment.getExternalStorageDirectory(), "loadplatform.apk");
		// Confirming downloads to loadplatform.apk in external storage. The wait needs both the
		// full 40 × 1024 bytes on disk and the progress text at "100%".
		waitFor(() -> apk.length() == 40 * 1024
				&& "100%".equals(((TextView) load.findViewById(R.id.percent_LoadApkDialog)).getText().toString()));
	}

	@Test
	public void aDownloadThatCannotBeStoredIsToldAndInstallsNothing() throws Exception {
		signIn("13800000001");
		// A directory at the download path keeps the file from being written, so the test expects
		// the failure toast, the dismissed dialog and no activity started.
		new File(Environment.getExternalStorageDirectory(), "loadplatform.apk").mkdirs();
		server.data.version.versionCode = 2;
		BaseSettingActivity settings = settings();
		settings.findViewById(R.id.versionUpdate_baseSetting).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDoubleDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_commonDoubleDialog).performClick();
		final LoadApkDialog load = (LoadApkDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && !load.isShowing());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void feedbackIsKeptByTheServerAndLeadsBackToTheSettings() throws Exception {
		signIn("13800000001");
		BaseSettingActivity settings = settings();
		settings.findViewById(R.id.suggestionFeedback_baseSetting).performClick();
		waitFor(() -> settings.findViewById(R.id.suggestion_userSuggestion) != null);
		((EditText) settings.findViewById(R.id.suggestion_userSuggestion)).setText("希望能按距离排列附近的订单");
		settings.findViewById(R.id.sumbit_userSuggestion).performClick();
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[希望能按距离排列附近的订单]", server.data.courier("13800000001").suggestions.toString());
		// After the feedback is sent, the suggestion page is gone and the main settings page with
		// its cache text shows again.
		assertTrue(settings.findViewById(R.id.suggestion_userSuggestion) == null
				&& settings.findViewById(R.id.cacheText_baseSetting) != null);
	}
}
