/*
 * Robolectric tests for the order hall (OrderAboutActivity), an order's detail screen
 * (OrderAboutInfoActivity), the product gallery, the new-order popup and the grab list, all run
 * against the `server` test server. Detail screens are opened with an order converted from the
 * server's own row view, so they start from the same data a list row would pass on. A Geocoder
 * shadow lets a test choose the address fix, and a location simulated on the LocationManager
 * supplies the device fix. Bidding and grabbing are checked both on screen and in the server's
 * stored orders and bids.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderAboutInfoFragment;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderBidding;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderData;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.Data;

public class NearbyOrdersTest extends AppTestBase {

	/** The device's geocoder, fed by the test. */
	@Implements(Geocoder.class)
	public static class FedGeocoder {
		/**
		 * Static, so a test fills it before the screen runs its lookup.
		 */
		static List<Address> found = new ArrayList<Address>();

		/**
		 * Ignores the name and the maximum and always returns the same list, so every address
		 * lookup resolves to whatever the test added.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return found;
		}
	}

	/** The order as a list row hands it on. */
	private <T> T view(String docCode, Class<T> type) {
		// Serializes the server's view of the order, as seen by the first courier, and reads it
		// back as the app's model type T.
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(platform.Endpoints.orderView(server.data.order(docCode),
				server.data.courier("13800000001"))), type);
	}

	/**
	 * Waits until the order code label shows the requested docCode, which means the detail data
	 * has loaded.
	 */
	private OrderAboutInfoActivity openDetail(String docCode) throws Exception {
		final OrderAboutInfoActivity detail = Robolectric.buildActivity(OrderAboutInfoActivity.class,
				new Intent().putExtra("task", view(docCode, OrderTask.class))).setup().get();
		waitFor(() -> detail.findViewById(R.id.order_code) != null
				&& docCode.equals(((TextView) detail.findViewById(R.id.order_code)).getText().toString()));
		return detail;
	}

	private ListView list(View root) {
		return (ListView) root.findViewById(R.id.order_list);
	}

	@Test
	public void theNotOfferedTabListsOpenOrdersAndPages() throws Exception {
		signIn("13800000001");
		Gson gson = new Gson();
		// Adds 22 copies of D1001 under new codes, so there are more open orders than one page
		// holds.
		for (int i = 0; i < 22; i++) {
			Data.Order copy = gson.fromJson(gson.toJson(server.data.order("D1001")), Data.Order.class);
			copy.docCode = "D3" + i;
			server.data.orders.add(copy);
		}
		final OrderAboutActivity about = Robolectric.buildActivity(OrderAboutActivity.class).setup().get();
		final ListView unOffered = list(((ViewPager) about.findViewById(R.id.pager)).getChildAt(0));
		// The first page fills 22 adapter rows with the load-more footer last at position 21. A
		// click on the footer grows the count to 27.
		waitFor(() -> unOffered.getAdapter().getCount() == 22);
		View footer = unOffered.getAdapter().getView(21, null, unOffered);
		footer.performClick();
		waitFor(() -> unOffered.getAdapter().getCount() == 27);
		// Position 1 is the first order, so position 0 is an extra row and not an order.
		assertEquals("D1001", ((OrderTask) unOffered.getAdapter().getItem(1)).getDocCode());
	}

	@Test
	public void biddingAnAmountMovesTheOrderToMyOffers() throws Exception {
		Data.Courier courier = signIn("13800000001");
		final OrderAboutInfoActivity detail = openDetail("D1001");
		detail.findViewById(R.id.submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("350");
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(detail::isFinishing);
		// UN_OFFER_REFRESH as the result tells the hall to reload its not-offered tab.
		assertEquals(OrderAboutActivity.UN_OFFER_REFRESH, shadowOf(detail).getResultCode());
		assertEquals(courier.userCode, server.data.order("D1001").bids.get(0).userCode);

		OrderAboutActivity about = Robolectric.buildActivity(OrderAboutActivity.class).setup().get();
		ViewPager pager = (ViewPager) about.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		final ListView offered = list(pager.getChildAt(1));
		// The offered tab's count of 3 is one order plus two extra rows. The bid of 350 is shown
		// as "350.00".
		waitFor(() -> offered.getAdapter().getCount() == 3);
		assertEquals("D1001", ((OrderTask) offered.getAdapter().getItem(1)).getDocCode());
		assertEquals("350.00", ((OrderTask) offered.getAdapter().getItem(1)).getBidMoney());
	}

	@Test
	public void aProductRowOpensTheGalleryAtThatProduct() throws Exception {
		signIn("13800000001");
		OrderAboutInfoActivity detail = openDetail("D1001");
		((android.view.ViewGroup) detail.findViewById(R.id.product_goods_layout)).getChildAt(1).performClick();
		// Clicking product row 1 starts the gallery with "position" 1.
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, gallery.getIntExtra("position", -1));
		final OrderProductActivity products = Robolectric.buildActivity(OrderProductActivity.class, gallery).setup().get();
		waitFor(() -> products.findViewById(R.id.state) != null);
		ViewPager pager = (ViewPager) products.findViewById(R.id.pager);
		// The gallery opens at the same page, 1, whose counter reads "2/2".
		assertEquals(1, pager.getCurrentItem());
		boolean shown = false;
		// Pages are searched among all laid-out children, because the pager keeps neighbouring
		// pages laid out too.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			shown |= "茶几".equals(((TextView) page.findViewById(R.id.product_name)).getText().toString())
					&& "2/2".equals(((TextView) page.findViewById(R.id.state)).getText().toString());
		}
		assertTrue(shown);
	}

	@Test
	public void anAmountAboveTheLimitIsRefusedBeforeTheRequest() throws Exception {
		signIn("13800000001");
		OrderAboutInfoActivity detail = openDetail("D1001");
		// the limit the detail screen took from the server's answer, not just the request sent
		final Object shown = detail.getSupportFragmentManager().findFragmentByTag(OrderAboutInfoFragment.class.toString());
		// The private upperLimit field is set from the server's answer. Waiting until it is
		// non-null makes sure the check below uses the server's limit.
		final Field limit = OrderAboutInfoFragment.class.getDeclaredField("upperLimit");
		limit.setAccessible(true);
		waitFor(() -> limit.get(shown) != null);
		detail.findViewById(R.id.submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("451");
		dialog.findViewById(R.id.confirm).performClick();
		// 451 is just above the limit of 450, so the dialog refuses it and no bid request is sent.
		assertEquals("报价似乎太高，该订单价格不能超过450", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("/order/servic/bidIng"));
	}

	@Test
	public void grabbingTakesTheOrderOnceAndASecondGrabIsRefused() throws Exception {
		Data.Courier courier = signIn("13800000001");
		// Grab mode makes the submit button take the order directly instead of opening the bid
		// dialog.
		new Config(LoadPlatFormApplication.instance).setGrab(true);
		final OrderAboutInfoActivity detail = openDetail("D1002");
		detail.findViewById(R.id.submit).performClick();
		final TextView state = (TextView) detail.findViewById(R.id.tv_submitGrab);
		waitFor(() -> "抢单成功".equals(state.getText().toString()));
		assertEquals(courier.userCode, server.data.order("D1002").taker);
		// A grab records the courier as taker and sets serviceStatus to 100.
		assertEquals(100, server.data.order("D1002").serviceStatus);

		// A second detail screen for the same order now grabs an order that is already taken, and
		// the server refuses it.
		final OrderAboutInfoActivity again = openDetail("D1002");
		again.findViewById(R.id.submit).performClick();
		final TextView refused = (TextView) again.findViewById(R.id.tv_submitGrab);
		waitFor(() -> "报价失败".equals(refused.getText().toString()));
	}

	@Test
	public void theNewOrderPopupGrabs() throws Exception {
		Data.Courier courier = signIn("13800000001");
		new Config(LoadPlatFormApplication.instance).setGrab(true);
		BusiOrderData order = view("D1003", BusiOrderData.class);
		// an order no one has grabbed yet, without products or a recipient
		order.setBusiOrderBiddingLogs(new ArrayList<BusiOrderBidding>());
		order.setBusiOrderProducts(null);
		order.setBusiOrderUser(null);
		final BiddingMessageActivity popup = Robolectric.buildActivity(BiddingMessageActivity.class,
				new Intent().putExtra("docCode", "D1003").putExtra("orderInfo", order)).setup().get();
		// With products set to null the count reads "共0件", and the button is enabled because there
		// are no bidding logs.
		assertEquals("共0件", ((TextView) popup.findViewById(R.id.tv_count)).getText().toString());
		assertTrue(popup.findViewById(R.id.tv_bidding).isEnabled());
		popup.findViewById(R.id.tv_bidding).performClick();
		final TextView bidding = (TextView) popup.findViewById(R.id.tv_bidding);
		waitFor(() -> "抢单成功！".equals(bidding.getText().toString()));
		assertEquals(courier.userCode, server.data.order("D1003").taker);
	}

	@Test
	public void theOrderHallAsksForALoginWithoutAClient() throws Exception {
		// With no signed-in client, the hall sends the courier to login and finishes, even when a
		// message id is passed.
		OrderAboutActivity about = Robolectric.buildActivity(OrderAboutActivity.class,
				new Intent().putExtra("messageid", "M1")).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	@org.robolectric.annotation.Config(shadows = FedGeocoder.class)
	public void theDistanceShowsWhenTheDeviceAndTheAddressHaveFixes() throws Exception {
		Address address = new Address(Locale.CHINA);
		address.setLatitude(30.6);
		address.setLongitude(104.06);
		// The address fix is 30.6N, 104.06E. Until the device has a fix, the distance reads "未知".
		FedGeocoder.found.add(address);
		signIn("13800000001");
		final OrderAboutInfoActivity detail = openDetail("D1001");
		final TextView rang = (TextView) detail.findViewById(R.id.rang);
		assertEquals("未知", rang.getText().toString());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.61);
		here.setLongitude(104.06);
		here.setTime(System.currentTimeMillis());
		// The simulated GPS fix is 0.01 degree of latitude north of the address. At about 111 km
		// per degree that is "1.11KM".
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		waitFor(() -> rang.getText().toString().endsWith("KM"));
		assertEquals("1.11KM", rang.getText().toString());
	}

	@Test
	public void aTapOnTheGrabListsLoadMoreFooterOpensNothing() throws Exception {
		signIn("13800000001");
		final GrabOrderActivity grab = Robolectric.buildActivity(GrabOrderActivity.class).setup().get();
		// Five rows: an extra row at 0, three orders and the load-more footer at 4.
		waitFor(() -> grab.findViewById(R.id.order_list) != null && list(grab.getWindow().getDecorView()).getAdapter().getCount() == 5);
		ListView orders = list(grab.getWindow().getDecorView());
		// A tap on the footer at position 4 must start nothing, while row 1 opens the detail
		// screen.
		orders.performItemClick(null, 4, 4);
		assertNull(shadowOf(grab).getNextStartedActivity());
		orders.performItemClick(null, 1, 1);
		assertEquals(OrderAboutInfoActivity.class.getName(), shadowOf(grab).getNextStartedActivity().getComponent().getClassName());
	}
}
