/*
 * Robolectric tests for the courier's home screen (MainActivity) and the profile completion screen
 * (CompleteInfoActivity), run against the `server` test server from AppTestBase. Each test starts
 * by calling signIn with a phone number; the courier it returns can be changed before an activity
 * starts or checked after the UI acts. The shared field `main` is set by startMain, or directly,
 * and the helpers tile and clickTile read its grid, so one of these must run before them. Server
 * routes are swapped in the middle of a test to force failures and then put back, so later steps
 * reach the normal handlers.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import platform.Data;
import platform.PlatformServer;

public class MainScreenTest extends AppTestBase {

	/**
	 * Activity under test. Set by startMain or by a direct build, and read by the tile helpers.
	 */
	private MainActivity main;

	/**
	 * Builds MainActivity through its full lifecycle, then waits until the home grid has at least
	 * one tile view, so tile lookups never scan an empty grid.
	 */
	private MainActivity startMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.dGview_index) != null
				&& ((GridView) main.findViewById(R.id.dGview_index)).getChildCount() > 0);
		return main;
	}

	/**
	 * Linear search over the grid's laid-out children, comparing each tile's name label. Returns
	 * the child index, or fails the test with "no tile" when no label matches.
	 */
	private int tile(String label) {
		GridView grid = (GridView) main.findViewById(R.id.dGview_index);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (label.equals(((TextView) grid.getChildAt(i).findViewById(R.id.name_tv_dragItem)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/**
	 * Passes the found index as both position and id, the same as a real tap on that child.
	 */
	private void clickTile(String label) {
		GridView grid = (GridView) main.findViewById(R.id.dGview_index);
		int i = tile(label);
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	@Test
	public void homeShowsTheServersBalanceAndBadges() throws Exception {
		// The balance is set on the server's courier before the screen opens, so the first home
		// load reads it. 88.8 appears with two decimals as "88.80元".
		signIn("13800000001").wallet.balance = 88.8;
		startMain();
		waitFor(() -> "88.80元".equals(((TextView) main.findViewById(R.id.moneyShow_index)).getText().toString()));
		GridView grid = (GridView) main.findViewById(R.id.dGview_index);
		// The badge is read from inside the tile view itself, so this checks the count shown on
		// screen and not only the data behind it.
		TextView badge = (TextView) grid.getChildAt(tile("已完成订单")).findViewById(R.id.numTip_dragItem);
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void anUnreadableHomeAnswerSendsTheCourierToLogIn() throws Exception {
		signIn("13800000001");
		// Replacing the home-data route with a JSON null makes the screen's answer unreadable.
		server.route("/userserver/getUserServerAPP", call -> JsonNull.INSTANCE);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for both the toast and finishing, then checks that the stored client was also
		// cleared.
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()) && main.isFinishing());
		assertNull(Config.getCommonUserClient(main));
	}

	@Test
	public void tilesOpenTheirScreensAndOrdersNeedAVerifiedCourier() throws Exception {
		signIn("13800000001");
		startMain();
		clickTile("待处理订单");
		// getNextStartedActivity removes the intent it returns. The null check below therefore
		// proves that the unopened feature queued no new activity.
		assertEquals(OrderTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickTile("促销管理");
		assertEquals("功能尚未开放!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		signIn("13800000002");
		// Drops the client the first sign-in left on the application, so the new MainActivity
		// works with the second, unverified courier.
		LoadPlatFormApplication.instance.setClient(null);
		startMain();
		clickTile("待处理订单");
		// An unverified courier is stopped at the order tile with a toast. Other tiles, such as
		// the message centre, still open.
		assertEquals("身份证信息待审核", ShadowToast.getTextOfLatestToast());
		clickTile("消息中心");
		assertEquals(PlatformMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bottomMenuSwitchesPagesAndTheDrawerOpensAccountAndSettings() throws Exception {
		signIn("13800000001");
		startMain();
		main.findViewById(R.id.vie_price_market).performClick();
		// Fragment switches are committed on the main looper. Idling it before isVisible makes
		// sure the transaction has run. Fragments are found by their class's toString tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(
				com.valvolix.homexpress.loadplatform.server.fragment.ViePriceMarketFragment.class.toString()).isVisible());
		main.findViewById(R.id.home).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(
				com.valvolix.homexpress.loadplatform.server.fragment.IndexFragment.class.toString()).isVisible());

		main.findViewById(R.id.baseSetting_main).performClick();
		assertEquals(BaseSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.myAccount_main).performClick();
		// The account screen starts only after some asynchronous work. peek waits without taking
		// the intent off the queue, so the next line can still read it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(MyAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void draggingATileSavesTheNewOrder() throws Exception {
		signIn("13800000001");
		startMain();
		GridView grid = (GridView) main.findViewById(R.id.dGview_index);
		// A long click on tile 0 starts the drag. The move and up events, placed 5px inside tile
		// 2, drop it there.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		android.view.View target = grid.getChildAt(2);
		grid.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, target.getLeft() + 5, target.getTop() + 5, 0));
		grid.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
		// Moving tile 0 to slot 2 shifts tiles 1 and 2 one place left, giving "1,2,0" followed by
		// the unchanged 3..8. Each of the nine indices is written with a trailing comma.
		assertEquals("1,2,0,3,4,5,6,7,8,", Config.getIndexKey(main));
		// A fresh view from the adapter at position 2 shows the tile that started at index 0, so
		// the adapter order changed along with the saved key.
		assertEquals("待处理订单", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.name_tv_dragItem)).getText().toString());
	}

	@Test
	public void logOutReturnsToLoginWithTheClientCleared() throws Exception {
		signIn("13800000001");
		startMain();
		main.findViewById(R.id.safeExit_main).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logging out must clear both the persisted client and the application's in-memory one. A
		// leftover copy of either could sign the courier back in.
		assertNull(Config.getCommonUserClient(main));
		assertNull(LoadPlatFormApplication.instance.getClient());
	}

	@Test
	public void storedCredentialsLogInAgainWhenMainOpens() throws Exception {
		signIn("13800000001");
		// Stored phone and password make MainActivity log in again by itself when it opens.
		Config.setLoginTel(LoadPlatFormApplication.instance, "13800000001");
		Config.setLoginPwd(LoadPlatFormApplication.instance, "abc123");
		startMain();
		waitFor(() -> LoadPlatFormApplication.instance.isLogin);
		assertTrue(Config.getCommonUserClient(main).contains(server.data.courier("13800000001").sessionId));
		// After the relogin the courier's session id no longer has the "session-" prefix. This
		// shows a new session was issued and also stored in the client.
		assertFalse(server.data.courier("13800000001").sessionId.startsWith("session-"));
	}

	/**
	 * Answers the oldest pending startActivityForResult with RESULT_OK and the bitmap under the
	 * "data" extra.
	 */
	private void result(Activity activity, Bitmap bitmap) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	@Test
	public void completingTheProfileSendsAvatarTypeDaysAndDistricts() throws Exception {
		Data.Courier courier = signIn("13800000002");
		final CompleteInfoActivity activity = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.userIcon_registerInfo) != null);
		((EditText) activity.findViewById(R.id.userName_registerInfo)).setText("赵师傅");

		activity.findViewById(R.id.userIcon_registerInfo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_photoDialog).performClick();
		// The avatar step starts two activities for a result in turn. Each is answered with a
		// bitmap, 40x40 first and then 30x30.
		result(activity, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		result(activity, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));

		activity.findViewById(R.id.serviceType_registerInfo).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_serviceTypeDialog) != null);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_serviceTypeDialog);
		// Row 1 of the service-type dialog is the type saved as "T02" further down.
		types.performItemClick(null, 1, 1);

		activity.findViewById(R.id.tv_day).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		((NumberPicker) days.findViewById(R.id.pickerLeft_serviceTimeDialog)).setValue(5);
		days.findViewById(R.id.finish_serviceTimeDialog).performClick();

		activity.findViewById(R.id.serviceArea_registerInfo).performClick();
		final ListView areas = (ListView) waitForView(activity, R.id.listView_areaInfo);
		// The area list starts with two top-level rows. Choosing a province and then a city moves
		// down one level each time.
		waitFor(() -> areas.getAdapter().getCount() == 2);
		pick(areas, "四川省");
		pick(areas, "成都市");
		// taking the city off the trail goes back to the cities
		ViewGroup trail = (ViewGroup) activity.findViewById(R.id.locationContainer_areaInfo);
		// Deletes the last crumb in the location trail, which is the city. This must hide the
		// district panel and show the area list again.
		trail.getChildAt(trail.getChildCount() - 1).findViewById(R.id.del_locationChild).performClick();
		assertFalse(activity.findViewById(R.id.dShow_areaInfo).isShown());
		assertTrue(areas.isShown());
		pick(areas, "成都市");
		GridView districts = (GridView) activity.findViewById(R.id.gridView_areaInfo);
		// Chengdu has four districts, and position 1 is saved as "武侯区,", with a trailing comma
		// after each district chosen.
		assertEquals(4, districts.getAdapter().getCount());
		districts.performItemClick(null, 1, 1);
		activity.findViewById(R.id.save_areaInfo).performClick();
		waitFor(() -> activity.findViewById(R.id.save_registerInfo).isShown());
		final android.view.View save = activity.findViewById(R.id.save_registerInfo);

		// an upload answer without a key, then a refused profile, each let the courier save again
		PlatformServer.Route upload = server.open("/qiniu/upload", call -> Collections.emptyMap());
		save.performClick();
		waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()) && save.isEnabled());
		server.open("/qiniu/upload", upload);
		PlatformServer.Route profile = server.route("/userserver/perfectedServerInfo", call -> {
			throw new PlatformServer.Refusal("请稍后再试");
		});
		save.performClick();
		waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()) && save.isEnabled());
		server.route("/userserver/perfectedServerInfo", profile);
		// Counts uploads before the last save. An unchanged count afterwards shows that the avatar
		// uploaded during the refused attempt is reused, not sent again.
		int uploads = Collections.frequency(server.requests, "/qiniu/upload");
		save.performClick();

		waitFor(activity::isFinishing);
		assertEquals(uploads, Collections.frequency(server.requests, "/qiniu/upload"));
		assertTrue(courier.perfectInfo);
		assertEquals("赵师傅", courier.userName);
		assertEquals("T02", courier.business.serviceTypeNo);
		assertEquals(5, courier.business.serviceaging);
		assertEquals("成都市", courier.business.city);
		assertEquals("武侯区,", courier.business.district);
		assertTrue(courier.headphoto.startsWith(server.baseUrl() + "/files/"));
	}

	/**
	 * Waits until the view exists and is shown, not just until it has been inflated.
	 */
	private android.view.View waitForView(final Activity activity, final int id) throws Exception {
		waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
		return activity.findViewById(id);
	}

	/**
	 * Builds each row through the adapter to read its label, then calls the click listener
	 * directly with that row. It fails with "no area" when no row matches.
	 */
	private void pick(ListView list, String name) {
		AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.area_areaInfoItem)).getText().toString())) {
				listener.onItemClick(list, row, i, i);
				return;
			}
		}
		throw new AssertionError("no area " + name);
	}

	@Test
	public void savingWithNoServiceTypeIsRefused() throws Exception {
		signIn("13800000002");
		final CompleteInfoActivity activity = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.save_registerInfo) != null);
		((EditText) activity.findViewById(R.id.userName_registerInfo)).setText("赵师傅");
		activity.findViewById(R.id.save_registerInfo).performClick();
		assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
		// The missing service type is caught on the device, so the profile request never reaches
		// the server.
		assertFalse(server.requests.contains("/userserver/perfectedServerInfo"));
	}
}
