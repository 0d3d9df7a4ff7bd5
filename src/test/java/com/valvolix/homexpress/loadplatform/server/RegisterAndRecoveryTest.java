/*
 * Exercises registration and password recovery against the server object. openRegister types a
 * phone number and asks for a code, which the server records in server.data.codes. fillAndRegister
 * then types that code and a password, attaches three ID photos, ticks the agreement and submits.
 * The register field holds the activity from the latest openRegister, and photo and
 * fillAndRegister both act on it. The remaining tests cover failures of the code button, the text
 * of AutoSlipEditText, and recovery through ForgetCodeActivity followed by a fresh login.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.EditText;

import com.valvolix.homexpress.loadplatform.server.view.AutoSlipEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.Data;
import platform.PlatformServer;

public class RegisterAndRecoveryTest extends AppTestBase {

	/**
	 * Replaced on every openRegister call, so a test that opens it twice works on the second
	 * activity afterwards.
	 */
	private RegisterActivity register;

	private void openRegister(String tel) throws Exception {
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Waits for the phone field before typing. The click on tv_validate then sends the code
		// request for that number.
		waitFor(() -> register.findViewById(R.id.et_mobile) != null);
		((EditText) register.findViewById(R.id.et_mobile)).setText(tel);
		register.findViewById(R.id.tv_validate).performClick();
	}

	private void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Each photo button starts an activity for a result. The test answers it with RESULT_OK and a
	 * 40x30 bitmap in the "data" extra.
	 */
	private void photo(int takeId) {
		register.findViewById(takeId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
		shadowOf(register).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	private void fillAndRegister(String code) {
		text(register, R.id.et_validate_code, code);
		text(register, R.id.et_pwd, "abc789");
		photo(R.id.frontTakePhoto);
		photo(R.id.rearTakePhoto);
		photo(R.id.inHandTakePhoto);
		// The agreement is ticked before btn_register is clicked, the last step once every field
		// and photo is filled.
		register.findViewById(R.id.agree_register).performClick();
		register.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void aNewPhoneRegistersWithTheSentCodeAndLandsOnMain() throws Exception {
		openRegister("13900000009");
		// The code request runs in the background, so the test waits until the server holds a code
		// for the number before using it.
		waitFor(() -> server.data.codes.containsKey("13900000009"));
		fillAndRegister(server.data.codes.get("13900000009"));
		waitFor(register::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		Data.Courier courier = server.data.courier("13900000009");
		assertEquals("abc789", courier.loginPw);
		// All three photos reach the new courier's record, along with the password typed.
		assertEquals(3, courier.idPhotos.size());
	}

	@Test
	public void aRegisteredPhoneAndAWrongCodeAreRefused() throws Exception {
		openRegister("13800000001");
		// An already registered number is refused with a toast, and the server stores no code for
		// it.
		waitFor(() -> "该手机号已经注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.data.codes.containsKey("13800000001"));

		openRegister("13900000008");
		waitFor(() -> server.data.codes.containsKey("13900000008"));
		String code = server.data.codes.get("13900000008");
		// Swaps the first digit for '2' if it is '1' and for '1' otherwise, so the submitted code
		// always differs from the real one at the same length: "1234" becomes "2234" and "5678"
		// becomes "1678".
		fillAndRegister(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
		waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.data.courier("13900000008"));
		// After a refused code no courier exists for the number and the form stays open for
		// another try.
		assertFalse(register.isFinishing());
	}

	@Test
	public void aCaptchaServerThatRefusesOrIsSlowGivesTheCodeButtonBack() throws Exception {
		// open replaces the code handler with one that replies result(false, "", null). The client
		// answers with a failure toast, re-enables the button and leaves the latest dialog no
		// longer showing.
		server.open("/verificationcode/getVerifyCode", call -> PlatformServer.result(false, "", null));
		openRegister("13900000009");
		final android.view.View button = register.findViewById(R.id.tv_validate);
		waitFor(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()) && button.isEnabled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.open("/verificationcode/getVerifyCode", call -> {
			try {
				// This handler holds the reply for 6000 ms before failing.
				Thread.sleep(6000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return PlatformServer.result(false, "", null);
		});
		button.performClick();
		// The first wait requires the button to be seen disabled after the click, so a button that
		// never turned off would fail here instead of passing the second wait at once.
		waitFor(() -> !button.isEnabled());
		waitFor(button::isEnabled);
	}

	@Test
	public void aPhoneFieldWithoutASeparatorGivesItsText() {
		// With limit set to 4, text typed without any separator comes back unchanged from
		// getNativeText.
		AutoSlipEditText phone = new AutoSlipEditText(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.limit, "4").build());
		phone.setText("13800000001");
		assertEquals("13800000001", phone.getNativeText());
	}

	@Test
	public void recoverySetsANewPasswordThatLogsIn() throws Exception {
		// The forgetCodeTag extra picks the login-password variant of the recovery flow.
		final ForgetCodeActivity forget = Robolectric.buildActivity(ForgetCodeActivity.class,
				new Intent().putExtra("forgetCodeTag", "找回登录密码")).setup().get();
		waitFor(() -> forget.findViewById(R.id.cellphone_forgetCellphone) != null);
		text(forget, R.id.cellphone_forgetCellphone, "13800000002");
		forget.findViewById(R.id.getVertifyCode_forgetCellphone).performClick();
		waitFor(() -> server.data.codes.containsKey("13800000002"));
		text(forget, R.id.vertifyCode_forgetCellphone, server.data.codes.get("13800000002"));
		forget.findViewById(R.id.next_forgetCellphone).performClick();
		waitFor(() -> forget.findViewById(R.id.newPassword_forgetSetCode) != null);
		// Masking with TYPE_MASK_CLASS compares only the input class, so variation flags such as a
		// password flag don't affect the check.
		assertEquals(InputType.TYPE_CLASS_TEXT,
				((EditText) forget.findViewById(R.id.newPassword_forgetSetCode)).getInputType() & InputType.TYPE_MASK_CLASS);

		text(forget, R.id.newPassword_forgetSetCode, "xyz789");
		text(forget, R.id.okPassword_forgetSetCode, "xyz780");
		forget.findViewById(R.id.ok_forgetSetCode).performClick();
		// Mismatched entries are refused in the app. The toast exists as soon as the click
		// returns, and no forgetpwd request reaches the server.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("/userserver/forgetpwd"));

		text(forget, R.id.okPassword_forgetSetCode, "xyz789");
		forget.findViewById(R.id.ok_forgetSetCode).performClick();
		waitFor(forget::isFinishing);

		// et_content is the inner EditText inside each compound login field. The new password must
		// be accepted and lead to MainActivity.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account).findViewById(R.id.et_content)).setText("13800000002");
		((EditText) login.findViewById(R.id.et_pwd).findViewById(R.id.et_content)).setText("xyz789");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(shadowOf(login).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
	}
}
