/*
 * Covers app start and login. launch builds MarkActivity, advances the main looper two seconds and
 * returns the intent it started: SplashActivity on a first run and LoginActivity once the guide
 * has been finished. The login tests type into the form and check the stored client, Config
 * values, error text, and that an empty phone sends no request. The last test records a crash
 * through CrashHandler and expects it in server.data.crashes after the next launch.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.app.CrashHandler;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartAndLoginTest extends AppTestBase {

	private Intent launch() throws Exception {
		final MarkActivity mark = Robolectric.buildActivity(MarkActivity.class).setup().get();
		// Advances the clock two seconds so any delayed start in MarkActivity runs, then waits in
		// case the start comes after background work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(mark).peekNextStartedActivity() != null);
		return shadowOf(mark).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheGuideWhichEndsTheFirstRunAtLogin() throws Exception {
		assertEquals(SplashActivity.class.getName(), launch().getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((ViewPager) splash.findViewById(R.id.viewpage)).setCurrentItem(2);
		splash.findViewById(R.id.start_Button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Finishing the guide clears the first-run flag and sends the runApp request, so a second
		// launch goes straight to LoginActivity.
		assertFalse(new Config(splash).isFirst());
		waitFor(() -> server.requests.contains("/LogAppDownloadController/runApp"));

		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void loginWithASeededCourierStoresTheClientAndOpensMain() throws Exception {
		final LoginActivity login = typeLogin("13800000001", "abc123");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String stored = Config.getCommonUserClient(login);
		// The stored client must contain the courier's session id from the server.
		assertTrue(stored.contains(server.data.courier("13800000001").sessionId));
		assertEquals("13800000001", Config.getLoginTel(login));
	}

	@Test
	public void theKeyboardsGoKeyLogsInAndTheClearIconFollowsThePassword() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account).findViewById(R.id.et_content)).setText("13800000001");
		EditText pwd = (EditText) login.findViewById(R.id.et_pwd).findViewById(R.id.et_content);
		android.view.View clear = login.findViewById(R.id.et_pwd).findViewById(R.id.right_drawable);
		pwd.setText("abc");
		// The clear icon turns VISIBLE while the password has text and INVISIBLE, not GONE, when
		// it is empty.
		assertEquals(android.view.View.VISIBLE, clear.getVisibility());
		pwd.setText("");
		assertEquals(android.view.View.INVISIBLE, clear.getVisibility());
		pwd.setText("abc123");
		// The keyboard's Go action alone must log in, without btn_login being clicked.
		pwd.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		final LoginActivity login = typeLogin("13800000001", "wrong");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login stores no client.
		assertNull(Config.getCommonUserClient(login));
	}

	@Test
	public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = typeLogin("", "abc123");
		// Idles the looper so the error text is set, then checks that no phonelogin request was
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("账号不能为空！", ((TextView) login.findViewById(R.id.tv_error)).getText().toString());
		assertFalse(server.requests.contains("/logincontroller/phonelogin"));
	}

	@Test
	public void aCrashIsUploadedAtTheNextLaunch() throws Exception {
		// First-run is cleared first so launch skips the guide. The crash is recorded before that
		// launch so the upload can happen during it.
		new Config(RuntimeEnvironment.getApplication()).setFirst(false);
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("lost order 42"));
		launch();
		waitFor(() -> server.data.crashes.size() == 1);
		assertTrue(server.data.crashes.get(0).contains("lost order 42"));
	}
}
