/*
 * Walks the launch path screen by screen. Each activity is built under Robolectric from the intent
 * the one before it started, so the steps must run in this order: the guide moves to its page at
 * index 2 before its start button is clicked, and both login fields are filled before the login
 * click.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The README's start command: launches the app from its launcher against the server replacement
 * and prints each screen it reaches, going through the first-run guide and a login of a seeded
 * courier. Not a test of its own (surefire runs it only when asked by name).
 */
public class StartApp extends AppTestBase {

	/**
	 * Waits until from has started something, takes that intent off the shadow's queue, then
	 * builds and sets up the activity its component names; calling it twice on one activity needs
	 * two starts.
	 */
	private Activity next(final Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		return activity;
	}

	@Test
	public void start() throws Exception {
		System.out.println("server replacement at " + server.baseUrl());
		Activity mark = Robolectric.buildActivity(MarkActivity.class).setup().get();
		System.out.println("screen: " + mark.getClass().getSimpleName());
		// Runs the main looper's clock two seconds ahead, so work MarkActivity posted with a delay
		// can run before next waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity splash = next(mark);
		((ViewPager) splash.findViewById(R.id.viewpage)).setCurrentItem(2);
		splash.findViewById(R.id.start_Button).performClick();
		// Each login field is an et_content EditText inside a wrapper view, so the lookup goes
		// through the wrapper's id first.
		Activity login = next(splash);
		((EditText) login.findViewById(R.id.et_account).findViewById(R.id.et_content)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pwd).findViewById(R.id.et_content)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		next(login);
	}
}
