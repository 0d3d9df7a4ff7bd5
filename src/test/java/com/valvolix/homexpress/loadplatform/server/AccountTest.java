/*
 * Robolectric tests of the account screens against the local platform server that AppTestBase
 * starts. Each test signs a courier in, opens the account page through the main screen's button,
 * and drives views by clicking and typing. It then checks both what the screen shows and what the
 * server's data now holds. Photo results are answered by hand through answer, and server routes
 * are swapped to force failures.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.fragment.myaccount.AlterPhoneNewFragment;
import com.valvolix.homexpress.loadplatform.server.model.AccountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.Data;
import platform.PlatformServer;

public class AccountTest extends AppTestBase {

	/** The account page as the drawer opens it. */
	private MyAccountActivity account() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.myAccount_main).performClick();
		// Under Robolectric, starting an activity only records its intent; the test opens the
		// recorded intent itself.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		MyAccountActivity account = open(MyAccountActivity.class, shadowOf(main).getNextStartedActivity());
		// The page's views can appear after setup, so the helper waits until this one exists.
		waitFor(() -> account.findViewById(R.id.serviceTypeText_myAccount) != null);
		return account;
	}

	private void answer(Activity activity, Bitmap bitmap) {
		// Answers the activity's most recent startActivityForResult with RESULT_OK and the bitmap
		// under the "data" extra, the shape of a camera's thumbnail reply.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	@Test
	public void theAccountPageShowsWhatTheServerHolds() throws Exception {
		signIn("13800000001");
		MyAccountActivity account = account();
		assertEquals("13800000001", text(account, R.id.bindPhoneText_myAccount));
		assertEquals("家具配送", text(account, R.id.serviceTypeText_myAccount));
		assertEquals("武侯区、锦江区", text(account, R.id.serviceRangeText_myAccount));
		assertEquals("已认证", text(account, R.id.certificationText_myAccount));
	}

	@Test
	public void aMessageOpenedOnTheShownAccountPageIsMarkedRead() throws Exception {
		signIn("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.myAccount_main).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Unlike account(), this keeps the controller so that newIntent can deliver a second
		// intent to the running page. Settling first lets the main screen's animations end.
		settle();
		ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		account.newIntent(new Intent().putExtra("messageid", "M2"));
		// The message opened is the second in the server's list; its state must turn to 2 once the
		// page has handled the intent.
		waitFor(() -> server.data.messages.get(1).state == 2);
	}

	@Test
	public void anAccountWithoutBusinessOpensTheRangeFromTheTop() throws Exception {
		signIn("13800000001");
		// An AccountInfo with only a check status set carries no business data, and it is passed
		// in directly rather than loaded.
		AccountInfo info = new AccountInfo();
		info.setCheckStatus(1);
		final MyAccountActivity account = open(MyAccountActivity.class, new Intent().putExtra("AccountInfo", info));
		waitFor(() -> account.findViewById(R.id.serviceRangeLL_myAccount) != null);
		account.findViewById(R.id.serviceRangeLL_myAccount).performClick();
		// The range chooser shows its list view with two rows rather than the district grid.
		waitFor(() -> account.findViewById(R.id.listView_areaInfo) != null
				&& ((ListView) account.findViewById(R.id.listView_areaInfo)).getAdapter().getCount() == 2);
	}

	@Test
	public void avatarTypeAndRangeChangesReachTheServerAndShow() throws Exception {
		Data.Courier courier = signIn("13800000001");
		final MyAccountActivity account = account();
		// The avatar flow opens the photo dialog and then starts two activities for result in
		// turn; each is answered in that order before the upload goes out.
		account.findViewById(R.id.headIconLL_myAccount).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_photoDialog).performClick();
		answer(account, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		answer(account, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new avatar is a link into the server's file store, which shows the upload reached
		// it.
		assertTrue(courier.headphoto.startsWith(server.baseUrl() + "/files/"));

		account.findViewById(R.id.serviceTypeLL_myAccount).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_serviceTypeDialog) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_serviceTypeDialog)).getAdapter().getCount() == 3);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_serviceTypeDialog)).performItemClick(null, 1, 1);
		// The second of the three types was chosen, so the server must now hold T02 and the page
		// its name.
		waitFor(() -> "服务类型修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(courier.business.serviceTypeName, text(account, R.id.serviceTypeText_myAccount));
		assertEquals("T02", courier.business.serviceTypeNo);

		account.findViewById(R.id.serviceRangeLL_myAccount).performClick();
		waitFor(() -> account.findViewById(R.id.gridView_areaInfo) != null
				&& ((GridView) account.findViewById(R.id.gridView_areaInfo)).getAdapter().getCount() == 4);
		GridView districts = (GridView) account.findViewById(R.id.gridView_areaInfo);
		// Cells 1 to 3 are searched by text, so the district is picked by name rather than by grid
		// position.
		for (int i = 1; i < 4; i++) {
			TextView cell = (TextView) districts.getAdapter().getView(i, null, districts).findViewById(R.id.dTextShow_areainfo);
			if ("青羊区".equals(cell.getText().toString())) {
				districts.performItemClick(null, i, i);
			}
		}
		account.findViewById(R.id.save_areaInfo).performClick();
		waitFor(() -> "服务范围修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Adding one district to the range of two leaves three comma-separated names, and the
		// shown text is cut short with a trailing marker.
		assertEquals(3, courier.business.district.split(",").length);
		assertTrue(courier.business.districtNo.contains("510105"));
		assertTrue(text(account, R.id.serviceRangeText_myAccount).endsWith("··· ···"));
	}

	@Test
	public void reVerificationSetsTheStatusToPending() throws Exception {
		Data.Courier courier = signIn("13800000001");
		// Status "2" on the server makes the page show the failed state, from which verification
		// can be redone.
		courier.checkStatus = "2";
		final MyAccountActivity account = account();
		assertEquals("认证失败", text(account, R.id.certificationText_myAccount));
		account.findViewById(R.id.certificationLL_myAccount).performClick();
		waitFor(() -> account.findViewById(R.id.idNumber_authentication) != null);
		((EditText) account.findViewById(R.id.idNumber_authentication)).setText("51010719900101123x");
		((EditText) account.findViewById(R.id.realName_authentication)).setText("王五");
		// Each ID slot starts its activity for result directly, without the avatar's dialog, and
		// one bitmap answers each.
		for (int take : new int[] { R.id.frontTakePhoto_authentication, R.id.rearTakePhoto_authentication,
				R.id.inHandTakePhoto_authentication }) {
			account.findViewById(take).performClick();
			answer(account, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		}
		// route returns the handler it replaces; it is kept here and put back after the first
		// attempt fails with a 500.
		PlatformServer.Route upload = server.route("/usercertificate/authentication", call -> {
			throw new PlatformServer.Refusal("down", 500);
		});
		final android.view.View next = account.findViewById(R.id.next_authentication);
		next.performClick();
		// Waiting for the request and an enabled button makes sure the failed attempt is over
		// before retrying.
		waitFor(() -> server.requests.contains("/usercertificate/authentication") && next.isEnabled());
		server.route("/usercertificate/authentication", upload);
		next.performClick();
		waitFor(() -> "认证中".equals(text(account, R.id.certificationText_myAccount)));
		// The successful retry leaves status "0" and all three ID photos on the server.
		assertEquals("0", courier.checkStatus);
		assertEquals(3, courier.idPhotos.size());
	}

	@Test
	public void skippingReVerificationLeadsBackToTheAccount() throws Exception {
		signIn("13800000001");
		final MyAccountActivity account = account();
		account.findViewById(R.id.certificationLL_myAccount).performClick();
		waitFor(() -> account.findViewById(R.id.jumpOver_authentication) != null);
		account.findViewById(R.id.jumpOver_authentication).performClick();
		// Skipping removes the verification view and brings the account page's own text back into
		// view.
		waitFor(() -> account.findViewById(R.id.jumpOver_authentication) == null
				&& account.findViewById(R.id.certificationText_myAccount).isShown());
	}

	@Test
	public void changingThePhoneNeedsTheWalletPasswordAndTheIssuedCode() throws Exception {
		Data.Courier courier = signIn("13800000001");
		final MyAccountActivity account = account();
		account.findViewById(R.id.bindPhoneLL_myAccount).performClick();
		waitFor(() -> account.findViewById(R.id.walletPwd_altelPhoneCode) != null);
		EditText walletPwd = (EditText) account.findViewById(R.id.walletPwd_altelPhoneCode);
		walletPwd.setText("000000");
		account.findViewById(R.id.next_altelPhoneCode).performClick();
		// A wrong wallet password is refused before any phone step opens.
		waitFor(() -> "验证支付密码失败".equals(ShadowToast.getTextOfLatestToast()));
		walletPwd.setText("135790");
		account.findViewById(R.id.next_altelPhoneCode).performClick();
		// The fragment is found under its class's toString tag.
		waitFor(() -> account.getSupportFragmentManager().findFragmentByTag(AlterPhoneNewFragment.class.toString()) != null
				&& account.findViewById(R.id.newPhone_alterPhoneNew) != null);

		EditText newPhone = (EditText) account.findViewById(R.id.newPhone_alterPhoneNew);
		newPhone.setText("13800000002");
		account.findViewById(R.id.getVertifyCode_alterPhoneNew).performClick();
		// A number that already belongs to a courier is refused before any code is issued.
		waitFor(() -> "手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
		newPhone.setText("13900000007");
		account.findViewById(R.id.getVertifyCode_alterPhoneNew).performClick();
		// The code the server issued is read straight from its data and typed in.
		waitFor(() -> server.data.codes.containsKey("13900000007"));
		((EditText) account.findViewById(R.id.vertifyCode_alterPhoneNew)).setText(server.data.codes.get("13900000007"));
		account.findViewById(R.id.ok_alterPhoneNew).performClick();
		waitFor(() -> "13900000007".equals(text(account, R.id.bindPhoneText_myAccount)));
		assertEquals("13900000007", courier.tel);
	}

	@Test
	public void theProfileShowsTheSignedInCourier() throws Exception {
		signIn("13800000001");
		// No wait is needed: the name and phone are on screen as soon as setup ends.
		PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class).setup().get();
		assertEquals("王师傅", text(profile, R.id.name));
		assertEquals("13800000001", text(profile, R.id.mobile));
	}
}
