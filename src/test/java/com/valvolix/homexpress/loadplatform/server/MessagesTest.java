/*
 * Robolectric tests for the message centre (PlatformMessageActivity) and for the broadcast path
 * that carries push messages and client ids into the app. Pushes are sent as broadcasts on the
 * "com.igexin.sdk.action.homexpress" action: an "action" extra of 10001 comes with a Base64 JSON
 * payload, and 10002 comes with a "clientid". The tests check notifications, activities started
 * from the application context, mark-read broadcasts and server-side state. Most tests call signIn
 * first so the app has a client to act for. The last test instead sets a client without a session
 * directly on the application.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderData;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

public class MessagesTest extends AppTestBase {

	/**
	 * The list adapter holds two rows beyond the messages: for three messages it reaches 5, and
	 * for none it reaches 2. Position 1 is the first message.
	 */
	private ListView messages(PlatformMessageActivity centre, int rows) throws Exception {
		waitFor(() -> centre.findViewById(R.id.list_messagePush) != null
				&& ((ListView) centre.findViewById(R.id.list_messagePush)).getAdapter().getCount() == rows + 2);
		return (ListView) centre.findViewById(R.id.list_messagePush);
	}

	/**
	 * Screens opened from pushes or the list are started through the application context. The
	 * helper therefore watches the application's queue, waits for an intent and then takes it off.
	 */
	private Intent opened(Context from) throws Exception {
		waitFor(() -> shadowOf((Application) from.getApplicationContext()).peekNextStartedActivity() != null);
		return shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
	}

	@Test
	public void anOpenedMessageIsMarkedReadAndOpensItsScreen() throws Exception {
		signIn("13800000001");
		PlatformMessageActivity centre = Robolectric.buildActivity(PlatformMessageActivity.class).setup().get();
		ListView list = messages(centre, 3);
		// The message list shows the server's messages in server order, so row 1 matches server
		// message 0.
		assertEquals("新订单", ((PushMessage) list.getAdapter().getItem(1)).getTitle());

		list.performItemClick(null, 1, 1);
		Intent bidding = opened(centre);
		assertEquals(BiddingMessageActivity.class.getName(), bidding.getComponent().getClassName());
		assertEquals("D1001", ((BusiOrderData) bidding.getSerializableExtra("orderInfo")).getDocCode());
		// Opening a message sets its state on the server to 2. Row 2 below does the same to
		// message 1.
		assertEquals(2, server.data.messages.get(0).state);

		list.performItemClick(null, 2, 2);
		Intent account = opened(centre);
		assertEquals("M2", account.getStringExtra("messageid"));
		// The account message's intent carries its "messageid" and is opened here to check that
		// the screen shows the verified status.
		MyAccountActivity page = open(MyAccountActivity.class, account);
		waitFor(() -> page.findViewById(R.id.certificationText_myAccount) != null);
		assertEquals("已认证", ((TextView) page.findViewById(R.id.certificationText_myAccount)).getText().toString());
		assertEquals(2, server.data.messages.get(1).state);
	}

	@Test
	public void deletingTheSelectedMessagesRemovesThemFromTheServer() throws Exception {
		signIn("13800000001");
		PlatformMessageActivity centre = Robolectric.buildActivity(PlatformMessageActivity.class).setup().get();
		messages(centre, 3);
		settle();
		// The header's right view turns on selection mode. Select-all then selects all three
		// messages, and the delete button shows the count.
		centre.getTitleHeaderBar().getRightViewContainer().performClick();
		centre.findViewById(R.id.allChecked_messagePush).performClick();
		assertEquals("删除(3)", ((TextView) centre.findViewById(R.id.delete_messagePush)).getText().toString());
		centre.findViewById(R.id.delete_messagePush).performClick();
		// Waiting for zero messages, an adapter count of 2, confirms that the list reloaded after
		// the delete.
		messages(centre, 0);
		assertTrue(server.data.messages.isEmpty());
	}

	/**
	 * Wraps the JSON as a 10001 broadcast with a Base64 payload, restricted to the app's own
	 * package so only its receiver gets it.
	 */
	private void push(String json) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.igexin.sdk.action.homexpress").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", Base64.encode(json.getBytes(), Base64.DEFAULT)));
	}

	@Test
	public void aPushedMessagePostsANotificationThatOpensItsScreen() throws Exception {
		signIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		// A push with sendchannel 8 posts a notification. Its "parameter" field is itself a JSON
		// string, which is why the quotes inside it are escaped twice.
		push("{\"messageid\":\"M9\",\"title\":\"审核结果\",\"content\":\"您的身份信息已审核通过\",\"sendchannel\":8,"
				+ "\"jump\":\"com.valvolix.homexpress.loadplatform.server.MyAccountActivity\",\"parameter\":\"{\\\"checkStatus\\\":\\\"1\\\"}\"}");
		waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("审核结果", shadowOf(posted).getContentTitle());
		// The notification's pending intent holds the screen named in "jump".
		Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MyAccountActivity.class.getName(), tapped.getComponent().getClassName());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Handling the push also broadcasts ACTION_INTENT_MARKREAD.
		assertTrue(sent.stream().anyMatch(i -> MainActivity.ACTION_INTENT_MARKREAD.equals(i.getAction())));

		app.sendBroadcast(new Intent("com.igexin.sdk.action.homexpress").setPackage(app.getPackageName())
				.putExtra("action", 10002).putExtra("clientid", "cid-9"));
		// Idling the main looper lets the receiver run before the client id is read from the
		// application.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("cid-9", LoadPlatFormApplication.instance.cid);
	}

	@Test
	public void aNewOrderPushOpensThePopupWithTheServersOrder() throws Exception {
		signIn("13800000001");
		server.data.order("D1002").remark = "当天送达";
		// With sendchannel 1 the popup starts at once, carrying the server's current order,
		// including the remark set above, and the message id.
		push("{\"messageid\":\"M8\",\"title\":\"新订单\",\"content\":\"附近有新的订单\",\"sendchannel\":1,"
				+ "\"jump\":\"com.valvolix.homexpress.loadplatform.server.BiddingMessageActivity\",\"parameter\":\"{\\\"docCode\\\":\\\"D1002\\\"}\"}");
		Intent popup = opened(RuntimeEnvironment.getApplication());
		assertEquals(BiddingMessageActivity.class.getName(), popup.getComponent().getClassName());
		BusiOrderData order = (BusiOrderData) popup.getSerializableExtra("orderInfo");
		assertEquals("D1002", order.getDocCode());
		assertEquals("当天送达", order.getRemark());
		assertEquals("M8", popup.getStringExtra("messageid"));
	}

	@Test
	public void aNewOrderPushOnTheBarPostsOneNotificationThatOpensThePopup() throws Exception {
		signIn("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		push("{\"messageid\":\"M7\",\"title\":\"新订单\",\"content\":\"附近有新的订单\",\"sendchannel\":8,"
				+ "\"jump\":\"com.valvolix.homexpress.loadplatform.server.BiddingMessageActivity\",\"parameter\":\"{\\\"docCode\\\":\\\"D1002\\\"}\"}");
		final ShadowNotificationManager bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> bar.getAllNotifications().stream().anyMatch(n -> n.contentIntent != null));
		settle();
		// settle gives any later posting time to appear, so the count of 1 shows that no second
		// notification followed.
		assertEquals(1, bar.getAllNotifications().size());
		Intent tapped = shadowOf(bar.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(BiddingMessageActivity.class.getName(), tapped.getComponent().getClassName());
	}

	@Test
	public void theActivitiesTabShowsTheServersActivities() throws Exception {
		signIn("13800000001");
		PlatformMessageActivity centre = Robolectric.buildActivity(PlatformMessageActivity.class).setup().get();
		messages(centre, 3);
		((android.widget.RadioButton) centre.findViewById(R.id.activity_PlatformMessage)).setChecked(true);
		waitFor(() -> centre.findViewById(R.id.list_platformActivity) != null
				&& ((ListView) centre.findViewById(R.id.list_platformActivity)).getAdapter().getCount() == 2 + 2);
		assertTrue(server.requests.contains("/CoreActivityController/CoreActivityPage"));
	}

	@Test
	public void aClientIdArrivingWithoutASessionIsReportedToTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A client with only a userCode and no session, set straight on the application, still
		// makes the app report the new client id to the server.
		LoadPlatFormApplication.instance.setClient(new Gson().fromJson("{\"userCode\":\"S1001\"}", CommonUserClient.class));
		app.sendBroadcast(new Intent("com.igexin.sdk.action.homexpress").setPackage(app.getPackageName())
				.putExtra("action", 10002).putExtra("clientid", "cid-7"));
		waitFor(() -> server.data.pushClientIds.contains("cid-7"));
	}
}
