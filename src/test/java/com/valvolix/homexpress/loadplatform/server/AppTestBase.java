package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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
	 * Runs the main looper until the condition holds, while requests finish on their threads.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting");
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
