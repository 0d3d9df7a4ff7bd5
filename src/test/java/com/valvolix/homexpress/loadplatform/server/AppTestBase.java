/*
 * Base for the app's Robolectric tests. Before each test it clears the event bus's handlers,
 * starts a local PlatformServer, and points the app's URLs and upload host at it. After each test
 * it stops the server and checks its logged queries. The helpers drive the main looper so that
 * background requests and posted UI work can finish, and they put screens, logins and photos into
 * the states the tests start from.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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
		// EventCenter is one instance for the whole JVM, so handlers registered by earlier tests'
		// activities would still receive events; the field is private, hence reflection.
		Field handlers = EventCenter.class.getDeclaredField("handlers");
		handlers.setAccessible(true);
		((List<?>) handlers.get(EventCenter.getInstance())).clear();
		server = new PlatformServer();
		// Each test gets a fresh server, and the address start returns becomes the base for the
		// app's requests.
		HttpUrls.init(server.start());
		// The property names the upload host, here the server's own upload path.
		System.setProperty("qiniu.upHost", server.baseUrl() + "/qiniu/upload");
	}

	/** No password ever travels in a query. */
	@After
	public void stopServer() {
		server.stop();
		for (String query : server.queries) {
			// A query such as tel=1&loginPwd=2 fails here: any parameter name ending in pw, pwd or
			// password, in any case, counts.
			assertFalse(query, query.matches("(?i)(.*&)?[a-z]*(pw|pwd|password)=.*"));
		}
	}

	/**
	 * Runs the main looper frame by frame (16 ms of its clock a frame, so that animations that
	 * post themselves again move on) until the condition holds, while requests finish on their
	 * threads.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Ten seconds of real time bound the wait, because requests run on real threads whatever
		// the looper's clock says.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (int frame = 0; frame < 3; frame++) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(16));
				// Only tasks already due are run, at most 100 a frame, so a task that reposts
				// itself at once cannot hold the loop here.
				for (int task = 0; task < 100 && !looper.getNextScheduledTaskTime().isZero()
						&& looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); task++) {
					looper.runOneTask();
				}
			}
			if (condition.call()) {
				return;
			}
			// Sleeping gives the request threads real time to answer before the next round.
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
		settle();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs frames until nothing is due in the next one, as when a user stops to look. */
	protected void settle() throws Exception {
		final ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// An empty queue, or a next task more than one 16 ms frame away, counts as settled.
		waitFor(() -> looper.getNextScheduledTaskTime().isZero()
				|| looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 16);
	}

	/**
	 * The state a login leaves: the server's session and the stored client.
	 */
	protected Data.Courier signIn(String tel) {
		Data.Courier courier = server.data.courier(tel);
		// The session is registered on the server, and the courier's client() form is stored as
		// JSON through Config.
		courier.sessionId = "session-" + tel;
		courier.sessions.add(courier.sessionId);
		Config.setCommonUserClient(RuntimeEnvironment.getApplication(), new Gson().toJson(courier.client()));
		return courier;
	}

	/** The order's detail screen as a tab row opens it. */
	protected OrderInfoActivity openDetail(String docCode, int status) throws Exception {
		// The order is turned into the server's view of it and back through Gson into an
		// OrderTask, the same form the tab row passes. The view is always built for one fixed
		// courier.
		OrderTask task = new Gson().fromJson(new Gson().toJson(
				platform.Endpoints.orderView(server.data.order(docCode), server.data.courier("13800000001"))), OrderTask.class);
		final OrderInfoActivity detail = open(OrderInfoActivity.class, new Intent()
				.putExtra("doccode", docCode).putExtra("status", status).putExtra("task", task));
		// An empty order number means the detail has not been filled yet.
		waitFor(() -> detail.findViewById(R.id.doccode) != null
				&& ((TextView) detail.findViewById(R.id.doccode)).getText().length() > 0);
		return detail;
	}

	/** Takes a photo into the slot through the photo dialog and the camera's answer. */
	protected void photo(Activity activity, int slot) {
		activity.findViewById(slot).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_photoDialog).performClick();
		// The dialog's take-photo button starts an activity for result, and answering it with a
		// 20x20 bitmap fills the slot.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	/** The list of the activity's tab of that class, once its view is made. */
	protected ListView list(FragmentActivity activity, Class<? extends Fragment> tab) throws Exception {
		// A tab's view can be created after the activity is, so the lookup waits until a fragment
		// of that class has one.
		waitFor(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (tab.isInstance(f) && f.getView() != null) {
					return true;
				}
			}
			return false;
		});
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.order_list);
			}
		}
		throw new AssertionError();
	}

	/** Waits for the screen to finish and hands its result to the one that started it. */
	protected void back(Activity from, Activity to, Intent intent) throws Exception {
		waitFor(from::isFinishing);
		// The finishing screen's result code and the given intent reach the starter as its
		// onActivityResult would receive them.
		shadowOf(to).receiveResult(intent, shadowOf(from).getResultCode(), null);
	}

	/** Logs in on the login screen as a user types it. */
	protected LoginActivity typeLogin(String tel, String pwd) {
		// Both fields are reached through their inner et_content id, the edit field inside each
		// login row.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account).findViewById(R.id.et_content)).setText(tel);
		((EditText) login.findViewById(R.id.et_pwd).findViewById(R.id.et_content)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** The text a view of the screen shows. */
	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
