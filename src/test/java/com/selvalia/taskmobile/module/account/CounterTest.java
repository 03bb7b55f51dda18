/*
 * Exercises the counter tab: the account summary and its star count by credit, leaving the app
 * with two back presses, the balance page, and withdrawing gold into the frozen amount. It also
 * covers the withdrawal checks made on the page and on the server, and the credit and invite rows.
 * Each test sets fields on its server-side user before Accounts.counter() opens the tab, so the
 * tab loads those values.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.AppTestSupport.open;
import static com.selvalia.taskmobile.AppTestSupport.started;
import static com.selvalia.taskmobile.AppTestSupport.viewWithText;
import static com.selvalia.taskmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport.Condition;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.module.setting.RecommendFriendActivity;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

	@Test
	public void summaryShowsTheAccountAndBackTwiceLeavesTheApp() {
		State.User u = AppTestSupport.logIn("13800070001");
		u.credit = 1200;
		u.updateStatus = "1";
		Counter counter = Accounts.counter();
		assertEquals("1200", ((TextView) counter.findViewById(R.id.counter_credit)).getText().toString());
		assertEquals("(1200分)", ((TextView) counter.findViewById(R.id.credit_tv)).getText().toString());
		// With 1200 credit the bar reads 300 and two star views are shown.
		assertEquals(300, ((ProgressBar) counter.findViewById(R.id.progressBar)).getProgress());
		assertEquals(2, ((LinearLayout) counter.findViewById(R.id.levelContainer1)).getChildCount());
		assertEquals(View.VISIBLE, counter.findViewById(R.id.iv_change).getVisibility());
		// the credit page's ranges: 三星 from 5000, 四星 from 10000, 五星 from 30000
		for (int[] stars : new int[][] { { 4999, 2 }, { 5000, 3 }, { 10000, 4 }, { 30000, 5 } }) {
			u.credit = stars[0];
			assertEquals("credit " + stars[0], stars[1], ((LinearLayout) Accounts.counter().findViewById(R.id.levelContainer1)).getChildCount());
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the press-again toast. The second finishes both the tab
		// and its parent group.
		counter.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		counter.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(counter.isFinishing());
		assertTrue(counter.getParent().isFinishing());
	}

	private static AlertDialog exchange(ExchangeMoneyActivity a, String amount) {
		((EditText) a.findViewById(R.id.exchangeMoney)).setText(amount);
		a.findViewById(R.id.exchangeButton).performClick();
		// Returns whichever confirm or error dialog the exchange button raised last.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void balancePageWithdrawsGoldToFrozen() throws Exception {
		final State.User u = AppTestSupport.logIn("13800070002");
		u.totalGold = 12.5;
		u.updateStatus = "1";
		Counter counter = Accounts.counter();
		counter.findViewById(R.id.LinearLayout02).performClick();
		// Opening the balance hides the update mark that updateStatus "1" caused; at the end the
		// server-side status reads "0".
		assertEquals(View.GONE, counter.findViewById(R.id.iv_change).getVisibility());
		Intent i = started();
		ActivityController<MyAcounterActivity> balance = Robolectric.buildActivity(MyAcounterActivity.class, i).setup();
		assertEquals("12.5 元", ((TextView) balance.get().findViewById(R.id.myacounter_total)).getText().toString());
		String page = shadowOf((WebView) balance.get().findViewById(R.id.myacounter_web)).getLastLoadedUrl();
		assertEquals(SysCons.MYACOUNTMONEY + "?uId=" + u.uId, page);

		viewWithText(balance.get(), "兑换现金").performClick();
		ExchangeMoneyActivity ex = open(started());
		assertEquals("12.5", ((EditText) ex.findViewById(R.id.exchangeMoney)).getText().toString());
		// The field starts at the full balance, 12.5. Withdrawing 6 leaves 6.5 in total gold and
		// 6.0 frozen.
		AlertDialog confirm = exchange(ex, "6");
		assertTrue(shadowOf(confirm).getTitle().toString().startsWith("提现6.0"));
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& "提现申请已提交".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			}
		});
		assertEquals(6.5, u.totalGold, 1e-9);
		assertEquals(6.0, u.freezeGold, 1e-9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertTrue(ex.isFinishing());

		// Pausing and resuming makes the page show the new figures, 6.5 and 6.0.
		balance.pause().resume();
		assertEquals("6.5 元", ((TextView) balance.get().findViewById(R.id.myacounter_total)).getText().toString());
		assertEquals("6.0 元", ((TextView) balance.get().findViewById(R.id.myacounter_freeze)).getText().toString());
		String html = AppTestSupport.fetch(page);
		assertTrue(html.contains("冻结金币：6") && html.contains("提现 6"));
		assertEquals("0", u.updateStatus);
	}

	@Test
	public void withdrawalRefusesABadAmountTooLittleTooMuchAndWhatTheServerNoLongerHas() {
		State.User u = AppTestSupport.logIn("13800070003");
		u.totalGold = 12.5;
		Accounts.counter();
		ExchangeMoneyActivity ex = Robolectric.buildActivity(ExchangeMoneyActivity.class).setup().get();
		// These fail the format check: two decimals, not a number, and a leading zero.
		for (String bad : new String[] { "5.25", "abc", "05" }) {
			exchange(ex, bad);
			assertEquals(bad, "请输入正确的金额(最多一位小数)", ShadowToast.getTextOfLatestToast());
		}
		// 4.9 is under the 5 minimum and 12.6 is over the 12.5 balance. The reset clears the
		// earlier dialog so the message read belongs to this attempt.
		for (String outside : new String[] { "4.9", "12.6" }) {
			ShadowAlertDialog.reset();
			assertEquals(outside, "提现金额不能少于5元且不能超过账户余额", shadowOf(exchange(ex, outside)).getMessage());
		}
		// The server now holds only 3 while the page still knows 12.5. So 10 passes the page's
		// check but fails on the server, both balances stay as they were and the page stays open.
		u.totalGold = 3;
		exchange(ex, "10").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return "提现失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(3.0, u.totalGold, 1e-9);
		assertEquals(0.0, u.freezeGold, 1e-9);
		assertFalse(ex.isFinishing());
	}

	@Test
	public void creditExplainedAndInviteFriendsOpened() {
		AppTestSupport.logIn("13800070004");
		Counter counter = Accounts.counter();
		counter.findViewById(R.id.credit_iv).performClick();
		CreditDescActivity desc = open(started());
		assertTrue(desc.findViewById(android.R.id.content).isShown());
		counter.findViewById(R.id.LinearLayout01).performClick();
		assertEquals(RecommendFriendActivity.class.getName(), started().getComponent().getClassName());
	}
}
