/*
 * Drives the courier's order screens against the server object from AppTestBase, checking both
 * what the UI shows and the records in server.data. A signed-in courier opens the task tabs, an
 * order's detail screen or the completed list. Seeded orders D2001 to D2004 each appear at row 1
 * of one tab, and the detail tests advance an order through status values 200, 150, 250 and 350 by
 * submitting its screen. Every flow test calls signIn before building an activity. The footer and
 * docCode helpers read the ListView's adapter directly, so they don't depend on which children are
 * laid out.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskAppointmentFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskDeliveryFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskSendFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskSignConfirmFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskSignFragment;
import com.valvolix.homexpress.loadplatform.server.holders.OrderTaskHolder;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.model.OrderTaskDataModel;

import in.srain.cube.image.ImageLoaderFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.Data;
import platform.PlatformServer;

public class OrdersTakenTest extends AppTestBase {

	/**
	 * Builds the adapter's last position with no recycled view and reads its load-more footer
	 * text; this relies on the footer always being the final adapter position.
	 */
	private String footer(ListView list) {
		return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.cube_views_load_more_default_footer_text_view)).getText().toString();
	}

	/**
	 * Casts the adapter item to OrderTask, so passing the footer position or any non-order row
	 * throws ClassCastException.
	 */
	private String docCode(ListView list, int row) {
		return ((OrderTask) list.getAdapter().getItem(row)).getDocCode();
	}

	@Test
	public void eachTabListsTheCouriersOrdersOfItsStatus() throws Exception {
		signIn("13800000001");
		OrderTaskActivity tasks = Robolectric.buildActivity(OrderTaskActivity.class).setup().get();
		ViewPager pager = (ViewPager) tasks.findViewById(R.id.pager);
		// The array order must match the pager positions: setCurrentItem(i) selects tab i, and
		// list() then looks up the fragment of class tabs[i].
		Class<?>[] tabs = { OrderTaskAppointmentFragment.class, OrderTaskDeliveryFragment.class,
				OrderTaskSendFragment.class, OrderTaskSignFragment.class };
		String[] expected = { "D2001", "D2002", "D2003", "D2004" };
		for (int i = 0; i < tabs.length; i++) {
			pager.setCurrentItem(i);
			@SuppressWarnings("unchecked")
			final ListView list = list(tasks, (Class<? extends Fragment>) tabs[i]);
			// Waiting for the footer's end text ensures the first page has finished loading before
			// the count is read, so a still-loading list can't give a short count.
			waitFor(() -> "没有更多了".equals(footer(list)));
			// Three adapter rows per tab, footer included, with that tab's own seeded order at row
			// 1.
			assertEquals(3, list.getAdapter().getCount());
			assertEquals(expected[i], docCode(list, 1));
		}
	}

	/** Opens the detail the way the tab's row does. */
	private OrderInfoActivity openRow(FragmentActivity host, ListView list) throws Exception {
		// Clicks position 1, the order row that docCode reads. The row starts the detail for a
		// result, so the test takes that intent and replays it into a real OrderInfoActivity.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		final OrderInfoActivity detail = open(OrderInfoActivity.class, started.intent);
		// The order number filled in means the detail has finished loading, so the buttons pressed
		// afterwards act on a loaded order.
		waitFor(() -> detail.findViewById(R.id.doccode) != null
				&& ((TextView) detail.findViewById(R.id.doccode)).getText().length() > 0);
		return detail;
	}

	@Test
	public void appointingMovesTheOrderFromTheFirstTabToTheNext() throws Exception {
		signIn("13800000001");
		OrderTaskActivity tasks = Robolectric.buildActivity(OrderTaskActivity.class).setup().get();
		final ListView appoint = list(tasks, OrderTaskAppointmentFragment.class);
		waitFor(() -> appoint.getAdapter().getCount() == 3);
		OrderInfoActivity detail = openRow(tasks, appoint);
		Intent opened = detail.getIntent();
		// Submit only opens a confirmation dialog; the request goes out when that dialog's confirm
		// button is clicked on the next line.
		detail.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// Returns from the detail to the task screen with the intent it was opened with, which the
		// list needs before it refreshes.
		back(detail, tasks, opened);
		assertEquals(200, server.data.order("D2001").serviceStatus);
		// The appointment tab drops from 3 to 2 rows and the second tab grows from 3 to 4, so the
		// order has left one list and joined the next.
		waitFor(() -> appoint.getAdapter().getCount() == 2);

		((ViewPager) tasks.findViewById(R.id.pager)).setCurrentItem(1);
		final ListView pickUp = list(tasks, OrderTaskDeliveryFragment.class);
		waitFor(() -> pickUp.getAdapter().getCount() == 4);
	}

	@Test
	public void pickUpSignInAndSignOffEachMoveTheOrderOn() throws Exception {
		signIn("13800000001");
		// Pick-up takes D2002 from 200 to 150 after a confirmed submit and finishes with
		// DELIVERY_REFRESH as its result code.
		OrderInfoActivity pickUp = openDetail("D2002", 200);
		pickUp.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(pickUp::isFinishing);
		assertEquals(150, server.data.order("D2002").serviceStatus);
		assertEquals(OrderTaskActivity.DELIVERY_REFRESH, shadowOf(pickUp).getResultCode());

		OrderInfoActivity signIn = openDetail("D2003", 150);
		// Sign-in needs a position. A GPS fix stamped with the current time is pushed through the
		// shadow LocationManager, and the main looper is then idled so listeners receive it before
		// submit.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.62);
		here.setLongitude(104.07);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) signIn.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Unlike pick-up, this step has no confirmation dialog. The server stores the place as
		// "latitude,longitude", here "30.62,104.07".
		signIn.findViewById(R.id.submit).performClick();
		waitFor(signIn::isFinishing);
		assertEquals(250, server.data.order("D2003").serviceStatus);
		assertEquals("30.62,104.07", server.data.order("D2003").signInPlace);

		final OrderInfoActivity signOff = openDetail("D2004", 250);
		signOff.findViewById(R.id.submit).performClick();
		// Submit on sign-off opens the confirmation fragment. The test waits for its photo slot
		// and attaches one completion photo and one signature photo before confirming.
		waitFor(() -> signOff.findViewById(R.id.complete_img1) != null);
		photo(signOff, R.id.complete_img1);
		photo(signOff, R.id.sign_img2);
		// The fragment is found by the tag OrderTaskSignConfirmFragment.class.toString(), so this
		// lookup breaks if the activity adds it under any other tag.
		signOff.getSupportFragmentManager().findFragmentByTag(OrderTaskSignConfirmFragment.class.toString())
				.getView().findViewById(R.id.submit).performClick();
		waitFor(signOff::isFinishing);
		assertEquals(350, server.data.order("D2004").serviceStatus);
		assertEquals(1, server.data.order("D2004").completePhotos.size());
		// The first signature photo's key must exist in server.data.files, showing that the upload
		// was stored and that the order refers to the stored file.
		assertTrue(server.data.files.containsKey(server.data.order("D2004").signPhotos.get(0)));
	}

	@Test
	public void anExtraFeeShowsOnTheReloadedOrder() throws Exception {
		signIn("13800000001");
		final OrderInfoActivity detail = openDetail("D2002", 200);
		detail.findViewById(R.id.add_money).performClick();
		// Waits until the fee dialog's radio group holds two options, because the options arrive
		// after the dialog appears and the first must exist before it is checked.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rge_addService) != null
				&& ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rge_addService)).getChildCount() == 2);
		Dialog fee = ShadowDialog.getLatestDialog();
		((RadioButton) ((ViewGroup) fee.findViewById(R.id.rge_addService)).getChildAt(0)).setChecked(true);
		((EditText) fee.findViewById(R.id.et_money)).setText("50");
		fee.findViewById(R.id.confirm).performClick();
		final TextView added = (TextView) detail.findViewById(R.id.tv_additional);
		// The fee appears as "50.00元", formatted to two decimals, once the detail has reloaded the
		// order. The cost name and the two rows under product_goods_layout come from that same
		// reload.
		waitFor(() -> "50.00元".equals(added.getText().toString()));
		assertEquals("搬运上楼", ((TextView) detail.findViewById(R.id.tv_costName)).getText().toString());
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.product_goods_layout)).getChildCount());
	}

	@Test
	public void anOrderAlreadyMovedOnIsRefused() throws Exception {
		signIn("13800000001");
		OrderInfoActivity detail = openDetail("D2002", 200);
		// The status is changed directly in server.data after the detail opened, so the screen
		// still acts as if the order were at 200. The server refuses, the toast carries its
		// message, and the stored status stays 150.
		server.data.order("D2002").serviceStatus = 150;
		detail.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "订单状态已改变,无法进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(150, server.data.order("D2002").serviceStatus);
	}

	@Test
	public void aPageRefusedOrLostCanBeAskedForAgain() throws Exception {
		signIn("13800000001");
		Gson gson = new Gson();
		// Each copy is a Gson round trip, so changing docCode leaves D2001 untouched. The copies
		// are numbered D40 to D419.
		for (int i = 0; i < 20; i++) {
			Data.Order copy = gson.fromJson(gson.toJson(server.data.order("D2001")), Data.Order.class);
			copy.docCode = "D4" + i;
			server.data.orders.add(copy);
		}
		final OrderTaskDataModel model = new OrderTaskDataModel(100, RuntimeEnvironment.getApplication());
		model.queryFirstPage();
		// A first page of 20 leaves at least one more order for the next page.
		waitFor(() -> model.getListPageInfo().getListLength() == 20);
		// route returns the handler it replaced. That handler is kept as orders so it can be
		// restored further down.
		PlatformServer.Route orders = server.route("/order/listOrder", call -> {
			// A refusal carrying only a message shows that message as the toast.
			throw new PlatformServer.Refusal("请稍后再试");
		});
		model.queryNextPage();
		waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		server.route("/order/listOrder", call -> {
			// A refusal with code 500 shows the network-failure toast instead of the server's
			// message.
			throw new PlatformServer.Refusal("down", 500);
		});
		model.queryNextPage();
		waitFor(() -> "无法连接到服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		server.route("/order/listOrder", orders);
		model.queryNextPage();
		// After the normal handler is restored, the next page brings the list to 21. The two
		// failed requests therefore neither added rows nor moved the page position past the
		// missing orders.
		waitFor(() -> model.getListPageInfo().getListLength() == 21);
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnOrder() {
		Context app = RuntimeEnvironment.getApplication();
		// The holder is used without an adapter, and its single view receives two showData calls,
		// just as a recycled ListView row would.
		OrderTaskHolder holder = new OrderTaskHolder(ImageLoaderFactory.create(app));
		View row = holder.createView(LayoutInflater.from(app));
		Gson gson = new Gson();
		// Five products whose sums are 2+1+3+1+5 = 12 produce "等共12件", while the single product in
		// the second call produces "共1件".
		holder.showData(0, gson.fromJson("{\"serviceStatus\":200,\"busiOrderProducts\":[{\"productSum\":2},"
				+ "{\"productSum\":1},{\"productSum\":3},{\"productSum\":1},{\"productSum\":5}]}", OrderTask.class));
		assertEquals("等共12件", ((TextView) row.findViewById(R.id.count)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.consignee_name).getVisibility());

		// The second order's status is 150, so every field asserted below must be reset rather
		// than kept from the status-200 order, for example consignee_name going from GONE back to
		// VISIBLE.
		holder.showData(0, gson.fromJson("{\"serviceStatus\":150,\"busiOrderProducts\":[{\"productSum\":1}]}", OrderTask.class));
		assertEquals("共1件", ((TextView) row.findViewById(R.id.count)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.img2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.consignee_name).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.consignee_phone_label).getVisibility());
		assertEquals("收件人：", ((TextView) row.findViewById(R.id.consignee_name_label)).getText().toString());
	}

	@Test
	public void completedOrdersListTheFinishedOnesReadOnly() throws Exception {
		signIn("13800000001");
		OrderCompleteActivity complete = Robolectric.buildActivity(OrderCompleteActivity.class).setup().get();
		final ListView done = (ListView) complete.findViewById(R.id.order_list);
		waitFor(() -> done.getAdapter().getCount() == 3);
		assertEquals("D2005", docCode(done, 1));
		// The completed list opens the detail with a plain start rather than one for a result. It
		// passes show=true and the order's status, 350.
		done.performItemClick(null, 1, 1);
		Intent opened = shadowOf(complete).getNextStartedActivity();
		assertTrue(opened.getBooleanExtra("show", false));
		assertEquals(350, opened.getIntExtra("status", 0));
	}
}
