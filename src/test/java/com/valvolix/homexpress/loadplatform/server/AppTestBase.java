package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import platform.Data;
import platform.PlatformServer;

/**
 * Starts the server replacement for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected PlatformServer server;

	@Before
	public void startServer() throws Exception {
		Field handlers = EventCenter.class.getDeclaredField("handlers");
		handlers.setAccessible(true);
		((List<?>) handlers.get(EventCenter.getInstance())).clear();
		server = new PlatformServer();
		HttpUrls.init(server.start());
		System.setProperty("qiniu.upHost", server.baseUrl() + "/qiniu/upload");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper frame by frame (16 ms of its clock a frame, so that animations that
	 * post themselves again move on) until the condition holds, while requests finish on their
	 * threads.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (int frame = 0; frame < 3; frame++) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(16));
				for (int task = 0; task < 100 && !looper.getNextScheduledTaskTime().isZero()
						&& looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); task++) {
					looper.runOneTask();
				}
			}
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting");
	}

	/**
	 * Lets running animations end, then opens the activity. Robolectric runs a new activity's
	 * set-up with the clock stopped, where a pull-to-refresh scroll that posts itself again never
	 * ends.
	 */
	protected <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		final ShadowLooper looper = shadowOf(Looper.getMainLooper());
		waitFor(() -> looper.getNextScheduledTaskTime().isZero()
				|| looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 16);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The state a login leaves: the server's session and the stored client.
	 */
	protected Data.Courier signIn(String tel) {
		Data.Courier courier = server.data.courier(tel);
		courier.sessionId = "session-" + tel;
		courier.sessions.add(courier.sessionId);
		Config.setCommonUserClient(RuntimeEnvironment.getApplication(), new Gson().toJson(courier.client()));
		return courier;
	}
}
