/*
 * Robolectric tests of damage reports. They file a report from an order's detail screen with
 * photos and a memo, then move it through the exception screen's tabs, whose buttons change the
 * report's phase and status on the local server. Helpers open the report screen, submit it through
 * its confirm dialog, and seed a ready report. They also open a list row's detail and hand its
 * result back to the tabbed screen.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionBackFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionCloseFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionFixFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderExceptionWaitingFragment;
import com.valvolix.homexpress.loadplatform.server.holders.OrderExceptionHolder;
import com.valvolix.homexpress.loadplatform.server.model.OrderException;
import com.valvolix.homexpress.loadplatform.server.model.OrderExceptionDataModel;
import com.valvolix.homexpress.loadplatform.server.model.QuestionType;

import in.srain.cube.image.ImageLoaderFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.Data;
import platform.PlatformServer;

public class DamageAndExceptionsTest extends AppTestBase {

	/** The damage report screen, opened from the order's detail as its button opens it. */
	private OrderBeforeDeliveryExceptionActivity report(String docCode, int status) throws Exception {
		OrderInfoActivity detail = openDetail(docCode, status);
		detail.findViewById(R.id.exception_linear).performClick();
		// The detail's button only records the report screen's intent, and the test opens it.
		return open(OrderBeforeDeliveryExceptionActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	private void submit(OrderBeforeDeliveryExceptionActivity report) throws Exception {
		report.findViewById(R.id.submit).performClick();
		// Submitting asks for confirmation first, and the screen finishing marks the end of the
		// submission.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(report::isFinishing);
	}

	@Test
	public void aReportBeforePickupWaitsInTheFirstTabWithItsPhotoKeys() throws Exception {
		signIn("13800000001");
		OrderBeforeDeliveryExceptionActivity report = report("D2002", 200);
		photo(report, R.id.complete_img1);
		photo(report, R.id.sign_img1);
		((EditText) report.findViewById(R.id.memo)).setText("外箱破损");
		submit(report);
		Data.Quest quest = server.data.quests.get(0);
		// An order opened with status 200 files its report with type "1", unlike the status-150
		// order below, which files "2".
		assertEquals("1", quest.questType);
		assertEquals("外箱破损", quest.memo);

		OrderExceptionActivity exceptions = open(OrderExceptionActivity.class, shadowOf(report).getNextStartedActivity());
		final ListView waiting = list(exceptions, OrderExceptionWaitingFragment.class);
		// The waiting tab counts three entries, and the new report is read from position 1.
		waitFor(() -> waiting.getAdapter().getCount() == 3);
		OrderException shown = (OrderException) waiting.getAdapter().getItem(1);
		assertEquals("D2002", shown.getRefDocCode());
		assertEquals(quest.productPhotos.get(0), shown.getProductPhoto());
		assertEquals(quest.carPhotos.get(0), shown.getCarPhoto());
		// The report's photos are the keys the upload returned, and the car photo's key names a
		// file the server stored.
		assertTrue(server.data.files.containsKey(shown.getCarPhoto()));
	}

	@Test
	public void aFailedPhotoUploadIsToldAndSendsNoReport() throws Exception {
		signIn("13800000001");
		// Every upload is refused, so no photo key comes back.
		server.open("/qiniu/upload", call -> {
			throw new PlatformServer.Refusal("down", 500);
		});
		OrderBeforeDeliveryExceptionActivity report = report("D2002", 200);
		photo(report, R.id.complete_img1);
		photo(report, R.id.sign_img1);
		report.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "签收失败，未获得图片标识".equals(ShadowToast.getTextOfLatestToast()));
		// The failure closes the dialog, and no report reaches the server.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(server.data.quests.isEmpty());
	}

	@Test
	public void aReportAfterPickupIsRefusedUntilItHasBothKindsOfPhoto() throws Exception {
		signIn("13800000001");
		OrderBeforeDeliveryExceptionActivity report = report("D2003", 150);
		report.findViewById(R.id.submit).performClick();
		// No wait is needed: the refusal is decided on the screen before any request.
		assertEquals("提交异常件需要上传货损照片和签收单照片！", ShadowToast.getTextOfLatestToast());
		photo(report, R.id.complete_img2);
		report.findViewById(R.id.submit).performClick();
		// One photo of one kind is still refused: a second toast shows and no report exists.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(server.data.quests.isEmpty());

		photo(report, R.id.sign_img3);
		submit(report);
		// With the sign photo added the report goes through, with type "2" for this status-150
		// order.
		assertEquals("2", server.data.quests.get(0).questType);
		assertEquals("D2003", server.data.quests.get(0).refDocCode);
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnReport() {
		// The holder is driven directly, outside any list, to show that a second showData on the
		// same row undoes what the first one set.
		Context app = RuntimeEnvironment.getApplication();
		OrderExceptionHolder holder = new OrderExceptionHolder(ImageLoaderFactory.create(app));
		View row = holder.createView(LayoutInflater.from(app));
		Gson gson = new Gson();
		holder.showData(0, gson.fromJson("{\"questStatus\":400,\"orderDataInfo\":{\"serviceStatus\":150},"
				+ "\"busiOrderProducts\":[{},{}]}", OrderException.class));
		// Status 400 with service status 150 shows the tuikuan_status marker.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tuikuan_status).getVisibility());
		holder.showData(0, gson.fromJson("{\"questStatus\":350,\"orderDataInfo\":{},\"busiOrderProducts\":[{}]}",
				OrderException.class));
		assertEquals(View.GONE, row.findViewById(R.id.tuikuan_status).getVisibility());
		// The second report has one product, so the second image slot is hidden but keeps its
		// space.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.img2).getVisibility());
	}

	@Test
	public void aRefreshOfAnEmptyTabAsksForAWholePage() throws Exception {
		signIn("13800000001");
		// A fresh data model has no rows yet, so its refresh must ask for a full page of 20.
		new OrderExceptionDataModel(QuestionType.dengdai, RuntimeEnvironment.getApplication()).refresh();
		waitFor(() -> server.requests.contains("/quest/questFind"));
		// queries and requests are logged in step, so the path's index finds its query string.
		assertTrue(server.queries.get(server.requests.indexOf("/quest/questFind")).contains("pageSize=20"));
	}

	/** A report on the courier's order, waiting in the first phase. */
	private Data.Quest reported(String docCode) {
		Data.Quest quest = new Data.Quest();
		// The report's code is derived from the order's, and one stored file each backs its
		// product photo and its car photo.
		quest.questCode = "Q" + docCode;
		quest.refDocCode = docCode;
		quest.userCode = "S1001";
		quest.questType = "2";
		quest.productPhotos.add(server.store(new byte[] { 1 }));
		quest.carPhotos.add(server.store(new byte[] { 2 }));
		server.data.quests.add(quest);
		return quest;
	}

	/** Opens the first report of the tab's list and returns the tab's list once it is loaded. */
	private OrderExceptionInfoActivity openRow(OrderExceptionActivity exceptions, ListView list) throws Exception {
		// Position 1 is the report row among the three entries the list counts.
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 1);
		// Rows open their detail for result, so the tabbed screen later gets the outcome through
		// back().
		Intent started = shadowOf(exceptions).getNextStartedActivityForResult().intent;
		return open(OrderExceptionInfoActivity.class, started);
	}

	private void handle(OrderExceptionActivity exceptions, OrderExceptionInfoActivity info, int button) throws Exception {
		info.findViewById(button).performClick();
		// The detail's own intent is handed back with its result code, as the tab screen's
		// onActivityResult would receive it.
		back(info, exceptions, info.getIntent());
	}

	@Test
	public void quotingMovesTheReportToFixAndSettlingToClosed() throws Exception {
		signIn("13800000001");
		Data.Quest quest = reported("D2003");
		OrderExceptionActivity exceptions = Robolectric.buildActivity(OrderExceptionActivity.class).setup().get();
		ViewPager pager = (ViewPager) exceptions.findViewById(R.id.pager);
		final ListView waiting = list(exceptions, OrderExceptionWaitingFragment.class);
		OrderExceptionInfoActivity info = openRow(exceptions, waiting);
		((EditText) info.findViewById(R.id.buzhu_price)).setText("80");
		handle(exceptions, info, R.id.maintain_submit);
		// Quoting a price moves the report to phase weixiu and the pager to the second tab.
		assertEquals("weixiu", quest.phase);
		assertEquals(1, pager.getCurrentItem());
		// The waiting tab reloads without the report, leaving two entries.
		waitFor(() -> waiting.getAdapter().getCount() == 2);

		final ListView fix = list(exceptions, OrderExceptionFixFragment.class);
		info = openRow(exceptions, fix);
		((EditText) info.findViewById(R.id.jiesuan_price)).setText("60");
		handle(exceptions, info, R.id.maintain_submit);
		assertEquals("guanbi", quest.phase);
		// Settling at 60 stores that price and phase guanbi, and the pager jumps to the fourth
		// tab.
		assertEquals(60.0, quest.price, 0);
		assertEquals(3, pager.getCurrentItem());
		final ListView closed = list(exceptions, OrderExceptionCloseFragment.class);
		waitFor(() -> closed.getAdapter().getCount() == 3);
		waitFor(() -> fix.getAdapter().getCount() == 2);

		// A separate closed-reports screen shows the same report in its own list.
		OrderExceptionCloseActivity closeScreen = open(OrderExceptionCloseActivity.class, new Intent());
		final ListView shown = list(closeScreen, OrderExceptionCloseFragment.class);
		waitFor(() -> shown.getAdapter().getCount() == 3);
	}

	@Test
	public void givingUpMovesTheReportToRefundWhereArbitrationStopsSettling() throws Exception {
		signIn("13800000001");
		Data.Quest quest = reported("D2003");
		OrderExceptionActivity exceptions = Robolectric.buildActivity(OrderExceptionActivity.class).setup().get();
		ViewPager pager = (ViewPager) exceptions.findViewById(R.id.pager);
		handle(exceptions, openRow(exceptions, list(exceptions, OrderExceptionWaitingFragment.class)), R.id.give_up);
		// Giving up from the waiting tab moves the report to phase tuikuan and the pager to the
		// third tab.
		assertEquals("tuikuan", quest.phase);
		assertEquals(2, pager.getCurrentItem());

		final ListView refund = list(exceptions, OrderExceptionBackFragment.class);
		handle(exceptions, openRow(exceptions, refund), R.id.give_up);
		// Giving up again in the refund tab sets status 400.
		assertEquals(400, quest.questStatus);

		final OrderExceptionInfoActivity info = openRow(exceptions, refund);
		info.findViewById(R.id.maintain_submit).performClick();
		// A settle attempt on a report at status 400 is refused with a toast; the detail stays
		// open and the phase stays tuikuan.
		waitFor(() -> "异常状态已改变,无法进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertEquals("tuikuan", quest.phase);
	}
}
