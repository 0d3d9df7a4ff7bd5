/*
 * Exercises the wallet screens against the server replacement. Each test signs in a seeded courier
 * and gets back the live Data.Courier the server reads and writes. A test can therefore seed a
 * case on that object (no password, a lower balance, a second card) or check the server's state
 * there. Screens are driven by clicking views and typing digits on the password pad. Answers
 * arrive asynchronously, so each step waits with waitFor for the view, fragment, toast or request
 * it needs. server.route swaps one endpoint's answer and hands back the route it replaced.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvolix.homexpress.loadplatform.server.dialog.WalletCodeDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.BankChoiceFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.BankcardListFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.BindBankcardFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.CashCarryDetailsFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.CashCarryFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.IncomeAndExpensesListFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.IncomeDetailsFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.UnbindBankcardFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.WalletAgreementFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.wallet.WalletFragment;
import com.valvolix.homexpress.loadplatform.server.model.IncomeAndExpensesListData;
import com.valvolix.homexpress.loadplatform.server.model.IncomeAndExpensesListInfo;
import com.valvolix.homexpress.loadplatform.server.model.WalletBaseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import platform.Data;
import platform.PlatformServer;

public class WalletTest extends AppTestBase {

	/**
	 * The pad's digit keys in digit order, so KEYS[d] is the key for digit d; a password char c
	 * clicks KEYS[c - '0'], and any char outside 0 to 9 falls outside the array.
	 */
	private static final int[] KEYS = { R.id.tv0_walletCodeDialog, R.id.tv1_walletCodeDialog, R.id.tv2_walletCodeDialog,
			R.id.tv3_walletCodeDialog, R.id.tv4_walletCodeDialog, R.id.tv5_walletCodeDialog, R.id.tv6_walletCodeDialog,
			R.id.tv7_walletCodeDialog, R.id.tv8_walletCodeDialog, R.id.tv9_walletCodeDialog };

	/** Types the password on the wallet password pad just shown. */
	private Dialog pad(String password) throws Exception {
		// Waits for a shown WalletCodeDialog, since it can appear some time after the tap; with an
		// empty password it returns the pad untouched.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletCodeDialog && ShadowDialog.getLatestDialog().isShowing());
		return pad(ShadowDialog.getLatestDialog(), password);
	}

	/**
	 * Clicks keys on a pad already found, which lets one open pad take several attempts; "246810"
	 * clicks keys 2, 4, 6, 8, 1 and 0.
	 */
	private Dialog pad(Dialog pad, String password) {
		for (char digit : password.toCharArray()) {
			pad.findViewById(KEYS[digit - '0']).performClick();
		}
		return pad;
	}

	/**
	 * Builds a fresh MainActivity and taps its wallet entry; whether a pad or a set-password
	 * screen follows depends on the courier's state on the server, so callers wait for that
	 * themselves.
	 */
	private MainActivity openWalletFromDrawer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.myWallet_main).performClick();
		return main;
	}

	/**
	 * peekNextStartedActivity looks only at the head of the queue, so this waits until the next
	 * started intent is WalletActivity's; any intent queued ahead of it keeps the condition false.
	 * The second wait holds until the wallet's first screen has its balance view.
	 */
	private WalletActivity started(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				&& WalletActivity.class.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		WalletActivity wallet = open(WalletActivity.class, shadowOf(from).getNextStartedActivity());
		waitFor(() -> wallet.findViewById(R.id.surplusMoney_myWallet) != null);
		return wallet;
	}

	@Test
	public void settingAPasswordThenUnlockingOpensTheWalletWithTheServersFigures() throws Exception {
		// A courier with no wallet password makes the wallet entry start SetWalletPasswordActivity
		// instead of the pad.
		signIn("13800000001").wallet.password = null;
		MainActivity main = openWalletFromDrawer();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		SetWalletPasswordActivity set = open(SetWalletPasswordActivity.class, shadowOf(main).getNextStartedActivity());
		((EditText) set.findViewById(R.id.password_setWalletPassword)).setText("abc123");
		((EditText) set.findViewById(R.id.walletPassword_setWalletPassword)).setText("246810");
		((EditText) set.findViewById(R.id.okPassword_setWalletPassword)).setText("246810");
		set.findViewById(R.id.okSumbit_setWalletPassword).performClick();
		// Submitting leads straight into the wallet, and the server now holds the six digits typed
		// twice.
		started(set);
		assertEquals("246810", server.data.courier("13800000001").wallet.password);

		// The same MainActivity taps the entry again; with a password now set it shows the pad,
		// and the right digits start the wallet.
		main.findViewById(R.id.myWallet_main).performClick();
		pad("246810");
		WalletActivity wallet = started(main);
		// The figures come from the seeded courier; the surplus view keeps two decimals while the
		// withdrawable view shows 120.5, so the two views format differently.
		assertEquals("120.50", text(wallet, R.id.surplusMoney_myWallet));
		assertEquals("860.0", text(wallet, R.id.totalMoneyText_myWallet));
		assertEquals("120.5", text(wallet, R.id.canCarryText_myWallet));
		assertEquals("1", text(wallet, R.id.myBankcardText_myWallet));
	}

	@Test
	public void aWrongPasswordShowsTheAttemptsLeftAndTheSixthFreezesTheWallet() throws Exception {
		Data.Courier courier = signIn("13800000001");
		MainActivity main = openWalletFromDrawer();
		// 111111 is not the seeded password, so the first attempt is wrong and the tip must report
		// five attempts left.
		final Dialog pad = pad("111111");
		final TextView tip = (TextView) pad.findViewById(R.id.errorTip_walletCodeDialog);
		waitFor(() -> "密码输入错误，您还有5次尝试机会。".equals(tip.getText().toString()));
		// Attempts 2 to 6 reuse the open pad. Each attempt waits until the server's count equals
		// its number and the tip names the attempts left; attempt 4, for example, waits for "2次".
		// The sixth must say the wallet is frozen.
		for (int i = 2; i <= 6; i++) {
			pad(pad, "111111");
			final int wrong = i;
			waitFor(() -> courier.wallet.wrongPasswords == wrong && tip.getText().toString().contains(wrong == 6 ? "冻结" : (6 - wrong) + "次"));
		}
		// Once the wallet is frozen, even the correct password must give exactly one more toast,
		// saying the wallet is frozen, and MainActivity must start nothing.
		final int toasts = ShadowToast.shownToastCount();
		pad(pad, courier.wallet.password);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("钱包已被冻结", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aRefusalThatIsNoCountKeepsThePadOpen() throws Exception {
		signIn("13800000001");
		// Every password check now answers with a Refusal carrying an empty message.
		server.route("/wallet/loginPass", call -> {
			throw new PlatformServer.Refusal("");
		});
		openWalletFromDrawer();
		Dialog pad = pad("111111");
		// Waits until the dialog shown last is dismissed, which marks the end of the check; the
		// pad must still be open, so this passes only when that last dialog is not the pad.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(pad.isShowing());
	}

	/** The wallet as the drawer opens it after the password, with the server's figures. */
	private WalletActivity wallet(Data.Courier courier) throws Exception {
		// Serialising the server's own walletInfo answer with Gson and reading it back as
		// WalletBaseInfo gives the object the app would receive, matched by JSON field names. The
		// wallet then opens with the server's figures without going through the pad.
		WalletBaseInfo info = new Gson().fromJson(new Gson().toJson(platform.Endpoints.walletInfo(courier)), WalletBaseInfo.class);
		WalletActivity wallet = open(WalletActivity.class, new Intent().putExtra("WalletBaseInfo", info));
		waitFor(() -> wallet.findViewById(R.id.surplusMoney_myWallet) != null);
		return wallet;
	}

	/**
	 * Fragments are looked up by the tag type.toString(), for example "class ...WalletFragment",
	 * so this relies on the activity tagging them that way; it waits until the fragment is found
	 * and visible.
	 */
	private Fragment shown(WalletActivity wallet, Class<?> type) throws Exception {
		waitFor(() -> {
			Fragment f = wallet.getSupportFragmentManager().findFragmentByTag(type.toString());
			return f != null && f.isVisible();
		});
		return wallet.getSupportFragmentManager().findFragmentByTag(type.toString());
	}

	private ListView cardList(WalletActivity wallet) throws Exception {
		return (ListView) shown(wallet, BankcardListFragment.class).getView().findViewById(R.id.list_bankcardList);
	}

	@Test
	public void aCardBoundWithTheIssuedCodeIsListedAndUnbindingRemovesIt() throws Exception {
		Data.Courier courier = signIn("13800000001");
		WalletActivity wallet = wallet(courier);
		wallet.findViewById(R.id.myBankcard_myWallet).performClick();
		// The seeded courier starts with exactly one card.
		assertEquals(1, cardList(wallet).getAdapter().getCount());

		wallet.findViewById(R.id.add_bankcardList).performClick();
		// Adding a card asks for the wallet password first; 135790 is the seeded one.
		pad("135790");
		shown(wallet, BindBankcardFragment.class);
		((EditText) wallet.findViewById(R.id.cardHolder_bindBankcard)).setText("王师傅");
		((EditText) wallet.findViewById(R.id.cardNumber_bindBankcard)).setText("6217000010002000300");
		wallet.findViewById(R.id.bank_bindBankcard).performClick();
		ListView banks = (ListView) shown(wallet, BankChoiceFragment.class).getView().findViewById(R.id.listView_bankChoice);
		// The bank in row 1 of the bank list is the one the bind form must then show.
		banks.performItemClick(null, 1, 1);
		shown(wallet, BindBankcardFragment.class);
		assertEquals("中国建设银行", text(wallet, R.id.bankText_bindBankcard));
		// The server stores each code it issues under the phone number, so the test reads it back
		// from server.data.codes.
		wallet.findViewById(R.id.getVertifyCode_bindBankcard).performClick();
		waitFor(() -> server.data.codes.containsKey("13800000001"));
		((EditText) wallet.findViewById(R.id.vertifyCode_bindBankcard)).setText(server.data.codes.get("13800000001"));
		wallet.findViewById(R.id.bind_bindBankcard).performClick();
		final ListView cards = cardList(wallet);
		// Binding returns to the card list, which must refresh to two rows, and the server's
		// record must also hold two cards.
		waitFor(() -> cards.getAdapter().getCount() == 2);
		assertEquals(2, courier.wallet.cards.size());

		// Row 1 is the card just bound. Unbinding it goes through the title bar's right button and
		// the pad, and the seeded card must be the one left.
		cards.performItemClick(null, 1, 1);
		shown(wallet, UnbindBankcardFragment.class);
		assertEquals("中国建设银行", text(wallet, R.id.bankName_unbindBankcard));
		((UnbindBankcardFragment) shown(wallet, UnbindBankcardFragment.class)).getTitleHeaderBar().getRightViewContainer().performClick();
		pad("135790");
		final ListView left = cardList(wallet);
		waitFor(() -> left.getAdapter().getCount() == 1);
		assertEquals("中国工商银行", courier.wallet.cards.get(0).cardName);
	}

	@Test
	public void choosingACardForTheWithdrawalMakesItTheDefault() throws Exception {
		Data.Courier courier = signIn("13800000001");
		// Adds a second card to the server's record before the wallet opens.
		Data.Card second = new Data.Card();
		second.accountId = "6217000010002000300";
		second.accountName = "王师傅";
		second.cardName = "中国建设银行";
		second.cardNumber = "C9";
		courier.wallet.cards.add(second);
		WalletActivity wallet = wallet(courier);
		wallet.findViewById(R.id.carry_myWallet).performClick();
		shown(wallet, CashCarryFragment.class);
		// The withdrawal screen starts on the seeded first card.
		assertEquals("中国工商银行", text(wallet, R.id.bankName_cashCarry));
		wallet.findViewById(R.id.bankcardContainer_cashCarry).performClick();
		// Picking row 1 must switch the screen to that card's bank and make the server move the
		// selected flag from the first card to the second.
		cardList(wallet).performItemClick(null, 1, 1);
		shown(wallet, CashCarryFragment.class);
		assertEquals("中国建设银行", text(wallet, R.id.bankName_cashCarry));
		assertEquals(1, second.selected);
		assertEquals(0, courier.wallet.cards.get(0).selected);
	}

	@Test
	public void cardAnswersWithoutCardsAreToldAndNothingOpens() throws Exception {
		Data.Courier courier = signIn("13800000001");
		WalletActivity wallet = wallet(courier);
		// With an empty card list, the withdrawal entry must only show a toast asking for a card
		// and open nothing.
		PlatformServer.Route cards = server.route("/wallet/wcMap", call -> PlatformServer.ok(new ArrayList<Object>()));
		wallet.findViewById(R.id.carry_myWallet).performClick();
		waitFor(() -> "请先添加银行卡".equals(ShadowToast.getTextOfLatestToast()));

		// Restores the card list route, then makes the card update answer an empty list; the app
		// must show a request-error toast and stay on the card list.
		server.route("/wallet/wcMap", cards);
		server.route("/wallet/updateNumber", call -> PlatformServer.ok(new ArrayList<Object>()));
		wallet.findViewById(R.id.carry_myWallet).performClick();
		shown(wallet, CashCarryFragment.class);
		wallet.findViewById(R.id.bankcardContainer_cashCarry).performClick();
		cardList(wallet).performItemClick(null, 0, 0);
		waitFor(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()));
		shown(wallet, BankcardListFragment.class);
	}

	@Test
	public void eachFailedWithdrawalIsToldOnce() throws Exception {
		WalletActivity wallet = wallet(signIn("13800000001"));
		wallet.findViewById(R.id.carry_myWallet).performClick();
		shown(wallet, CashCarryFragment.class);
		((EditText) wallet.findViewById(R.id.cash_cashCarry)).setText("100");
		((EditText) wallet.findViewById(R.id.vertifyCode_cashCarry)).setText("000000");
		// told[i] is the toast count after attempt i, and told[0] is the count before any attempt.
		// No code was requested, so 000000 fails both times. Equal differences, for example counts
		// 3, 4, 5, mean the second failure was told no more often than the first.
		int[] told = new int[3];
		told[0] = ShadowToast.shownToastCount();
		for (int i = 1; i <= 2; i++) {
			wallet.findViewById(R.id.okCarry_cashCarry).performClick();
			final int before = told[i - 1];
			waitFor(() -> ShadowToast.shownToastCount() > before);
			settle();
			told[i] = ShadowToast.shownToastCount();
		}
		assertEquals(told[1] - told[0], told[2] - told[1]);
	}

	@Test
	public void aWithdrawalLowersTheBalanceAndIsRecorded() throws Exception {
		Data.Courier courier = signIn("13800000001");
		WalletActivity wallet = wallet(courier);
		wallet.findViewById(R.id.carry_myWallet).performClick();
		shown(wallet, CashCarryFragment.class);
		EditText cash = (EditText) wallet.findViewById(R.id.cash_cashCarry);
		EditText code = (EditText) wallet.findViewById(R.id.vertifyCode_cashCarry);
		// 121 is above the 120.5 the seeded courier can withdraw, so the code button and the
		// submit button must both stay disabled.
		cash.setText("121");
		code.setText("123456");
		assertFalse(wallet.findViewById(R.id.getVertifyCode_cashCarry).isEnabled());
		assertFalse(wallet.findViewById(R.id.okCarry_cashCarry).isEnabled());

		// 100 fits the balance, so the code button enables; the submit button enables once a code
		// is typed.
		cash.setText("100");
		wallet.findViewById(R.id.getVertifyCode_cashCarry).performClick();
		waitFor(() -> server.data.codes.containsKey("13800000001"));
		code.setText(server.data.codes.get("13800000001"));
		assertTrue(wallet.findViewById(R.id.okCarry_cashCarry).isEnabled());
		wallet.findViewById(R.id.okCarry_cashCarry).performClick();
		waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
		// 120.5 minus 100 leaves 20.5 on the server's record.
		assertEquals(20.5, courier.wallet.balance, 0.001);

		shown(wallet, WalletFragment.class);
		wallet.findViewById(R.id.seeMoreDetails_myWallet).performClick();
		final ListView records = (ListView) shown(wallet, IncomeAndExpensesListFragment.class).getView().findViewById(R.id.list_incomeAndExpenses);
		// The list grows from four seeded records to five; row 1 holds the newest, the withdrawal,
		// with type "2" and 100.0 out.
		waitFor(() -> records.getAdapter().getCount() == 5);
		IncomeAndExpensesListInfo newest = (IncomeAndExpensesListInfo) records.getAdapter().getItem(1);
		assertEquals("2", newest.getEnterType());
		assertEquals("100.0", newest.getOutMoney());
		// The time is set on the server's newest record only after the list has loaded, so the
		// detail screen must fetch it afresh. It is shown as year.month.day hour:minute, so the
		// seconds Calendar keeps from the current time do not matter.
		Calendar afternoon = Calendar.getInstance();
		afternoon.set(2026, Calendar.MARCH, 5, 14, 30);
		courier.wallet.records.get(0).foundTime = afternoon.getTimeInMillis();
		records.performItemClick(null, 1, 1);
		waitFor(() -> wallet.findViewById(R.id.bankInfo_cashCarryDetails) != null);
		// The bank line is the bank name, the card's last four digits in parentheses, and the
		// holder's name with all but its first character masked.
		assertEquals("中国工商银行(3445)   王**", text(wallet, R.id.bankInfo_cashCarryDetails));
		assertEquals("2026.03.05 14:30", text(wallet, R.id.foundTime_cashCarryDetails));
	}

	@Test
	public void theAgreementAndAnIncomesDetailShowTheServersText() throws Exception {
		WalletActivity wallet = wallet(signIn("13800000001"));
		wallet.findViewById(R.id.canCarry_myWallet).performClick();
		shown(wallet, WalletAgreementFragment.class);
		// Tapping the withdrawable figure opens the agreement, whose text comes from the server;
		// doReturnBack brings the wallet's first screen back for the next tap.
		assertTrue(text(wallet, R.id.userAgreement_walletAgreement).startsWith("钱包余额来自已完成订单"));
		wallet.doReturnBack();

		wallet.findViewById(R.id.totalMoney_myWallet).performClick();
		final ListView records = (ListView) shown(wallet, IncomeAndExpensesListFragment.class).getView().findViewById(R.id.list_incomeAndExpenses);
		waitFor(() -> records.getAdapter().getCount() == 4);
		// Row 1 of the four seeded records is an income of 300.0 for order D2005.
		records.performItemClick(null, 1, 1);
		shown(wallet, IncomeDetailsFragment.class);
		assertEquals("+300.0", text(wallet, R.id.incomeMoney_incomeDetails));
		assertEquals("D2005", text(wallet, R.id.orderNumber_incomeDetails));
	}

	@Test
	public void detailsOpenedAndClosedLeaveNoListenerBehind() throws Exception {
		WalletActivity wallet = wallet(signIn("13800000001"));
		wallet.findViewById(R.id.totalMoney_myWallet).performClick();
		final ListView records = (ListView) shown(wallet, IncomeAndExpensesListFragment.class).getView().findViewById(R.id.list_incomeAndExpenses);
		waitFor(() -> records.getAdapter().getCount() == 4);
		// Reads EventCenter's private handler list by reflection and compares its size before and
		// after row 1 (an income) and row 2 (a withdrawal) are each opened and closed. A handler
		// that a details screen registers and does not remove raises the count.
		Field field = EventCenter.class.getDeclaredField("handlers");
		field.setAccessible(true);
		List<?> handlers = (List<?>) field.get(EventCenter.getInstance());
		int listening = handlers.size();
		for (int row = 1; row <= 2; row++) {
			records.performItemClick(null, row, row);
			shown(wallet, row == 1 ? IncomeDetailsFragment.class : CashCarryDetailsFragment.class);
			wallet.doReturnBack();
			shown(wallet, IncomeAndExpensesListFragment.class);
		}
		assertEquals(listening, handlers.size());
	}

	@Test
	public void aRefreshOfAnEmptyRecordListAsksForAWholePage() throws Exception {
		signIn("13800000001");
		// Refreshing an empty record list for page 0 straight from the model must ask findLogList
		// for a page of 20. requests and queries are parallel lists, so the query sits at the
		// path's index.
		new IncomeAndExpensesListData(0, RuntimeEnvironment.getApplication()).refresh();
		waitFor(() -> server.requests.contains("/wallet/findLogList"));
		assertTrue(server.queries.get(server.requests.indexOf("/wallet/findLogList")).contains("pageSize=20"));
	}

	@Test
	public void aWithdrawalAboveTheServersBalanceShowsTheNotice() throws Exception {
		Data.Courier courier = signIn("13800000001");
		WalletActivity wallet = wallet(courier);
		// The server's balance drops to 50 after the wallet has loaded 120.5. The app lets 100
		// through and only the server's answer shows the shortfall, and the balance must stay at
		// 50.
		courier.wallet.balance = 50;
		wallet.findViewById(R.id.carry_myWallet).performClick();
		shown(wallet, CashCarryFragment.class);
		((EditText) wallet.findViewById(R.id.cash_cashCarry)).setText("100");
		wallet.findViewById(R.id.getVertifyCode_cashCarry).performClick();
		waitFor(() -> server.data.codes.containsKey("13800000001"));
		((EditText) wallet.findViewById(R.id.vertifyCode_cashCarry)).setText(server.data.codes.get("13800000001"));
		wallet.findViewById(R.id.okCarry_cashCarry).performClick();
		waitFor(() -> wallet.findViewById(R.id.noEnough_cashCarry).isShown());
		assertEquals(50, courier.wallet.balance, 0);
	}

	@Test
	public void walletPasswordRecoverySetsAPasswordThatThenUnlocks() throws Exception {
		signIn("13800000001");
		MainActivity main = openWalletFromDrawer();
		// An empty password just waits for the pad; its forgot-password link starts
		// ForgetCodeActivity from MainActivity.
		Dialog pad = pad("");
		pad.findViewById(R.id.forgetCode_walletCodeDialog).performClick();
		ForgetCodeActivity forget = open(ForgetCodeActivity.class, shadowOf(main).getNextStartedActivity());
		waitFor(() -> forget.findViewById(R.id.getVertifyCode_forgetCellphone) != null);
		forget.findViewById(R.id.getVertifyCode_forgetCellphone).performClick();
		waitFor(() -> server.data.codes.containsKey("13800000001"));
		((EditText) forget.findViewById(R.id.vertifyCode_forgetCellphone)).setText(server.data.codes.get("13800000001"));
		// Recovery takes two screens inside ForgetCodeActivity, first the issued code and then the
		// new password twice; the activity finishes once the server accepts it.
		forget.findViewById(R.id.next_forgetCellphone).performClick();
		waitFor(() -> forget.findViewById(R.id.newPassword_forgetSetCode) != null);
		((EditText) forget.findViewById(R.id.newPassword_forgetSetCode)).setText("975310");
		((EditText) forget.findViewById(R.id.okPassword_forgetSetCode)).setText("975310");
		forget.findViewById(R.id.ok_forgetSetCode).performClick();
		waitFor(forget::isFinishing);

		// The recovered password must then unlock the pad and start the wallet.
		main.findViewById(R.id.myWallet_main).performClick();
		pad("975310");
		started(main);
	}
}
