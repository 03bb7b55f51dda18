/*
 * Checks editing the profile. Each field is changed through a text, list or date dialog, saved to
 * the test server one at a time, and shown again on a later open. profile() is also used by
 * PhonePasswordTest. It goes through the counter tab so the page opens the way a user reaches it.
 * Server writes are checked by polling the user's info map while holding the server state's lock.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.AppTestSupport.open;
import static com.selvalia.taskmobile.AppTestSupport.idle;
import static com.selvalia.taskmobile.AppTestSupport.started;
import static com.selvalia.taskmobile.AppTestSupport.text;
import static com.selvalia.taskmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selvalia.taskmobile.AppTestSupport.Condition;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Opens the profile from the counter tab as the user does and waits until it shows the phone. */
	static ModifyInfo_new profile(final String phone) {
		Accounts.counter().findViewById(R.id.LinearLayout03).performClick();
		// The page fills in after the account arrives, so the phone line showing the number means
		// the load has finished.
		final ModifyInfo_new info = open(started());
		waitFor(new Condition() {
			public boolean holds() {
				return phone.equals(text(info, R.id.counterModifyInfoPhoneSub));
			}
		});
		return info;
	}

	/** Taps the row, types into the dialog's EditText and confirms. */
	private static void type(Activity a, int row, String value) {
		a.findViewById(row).performClick();
		// The dialog's custom view is the EditText to fill in.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the row and picks the list dialog's item. */
	private static void pick(Activity a, int row, int item) {
		a.findViewById(row).performClick();
		// Items are positions in the dialog's list: for sex, 1 gives 女; for personal income, 2
		// gives the third range.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void waitForInfo(final State.User u, final String key, final String value) {
		waitFor(new Condition() {
			public boolean holds() {
				synchronized (AppTestSupport.server().state()) {
					return value.equals(u.info.get(key));
				}
			}
		});
	}

	@Test
	public void basicProfileFieldsAreSavedOnTheServerAndShownOnTheNextOpen() {
		State.User u = AppTestSupport.logIn("13800070021");
		ModifyInfo_new info = profile("13800070021");
		assertEquals("用户0021", text(info, R.id.counter_modifyinfo_nickname));

		type(info, R.id.counter_modifyinfo_nickname1, "小明");
		waitForInfo(u, "nickName", "小明");
		type(info, R.id.counter_modifyinfo_realname1, "王小明");
		waitForInfo(u, "realName", "王小明");
		// The surrounding spaces are trimmed before saving.
		type(info, R.id.counter_modifyinfo_zfbcounter, " xm@alipay.cn ");
		waitForInfo(u, "zFBName", "xm@alipay.cn");
		pick(info, R.id.counter_modifyinfo_sex, 1);
		waitForInfo(u, "sex", "女");
		info.findViewById(R.id.counter_modifyinfo_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4, day 6 of 1990 is saved as 1990-5-6.
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitForInfo(u, "birthday", "1990-5-6");
		// An invalid email only shows the format toast; the valid one that follows is saved.
		type(info, R.id.counter_modifyinfo_email, "not-an-email");
		assertEquals("email格式不正确，请输入正确的邮箱或者不填写", ShadowToast.getTextOfLatestToast());
		type(info, R.id.counter_modifyinfo_email, "xm@example.cn");
		waitForInfo(u, "email", "xm@example.cn");
		waitFor(new Condition() {
			public boolean holds() {
				return "保存成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// a later start: nothing kept in memory, all from the server
		UserInfo.getUniqueInstance().setNickName(null);
		UserInfo.getUniqueInstance().setSex(null);
		info = profile("13800070021");
		assertEquals("小明", text(info, R.id.counter_modifyinfo_nickname));
		assertEquals("王小明", text(info, R.id.counter_modifyinfo_realname));
		assertEquals("xm@alipay.cn", text(info, R.id.settingCounter_zfbId));
		assertEquals("女", text(info, R.id.counter_modifyinfo_sexsub));
		assertEquals("1990-5-6", text(info, R.id.counter_modifyinfo_birthdaysub));
		assertEquals("xm@example.cn", text(info, R.id.counter_modifyinfo_emailsub));
	}

	private static ModifyInfo_new_other more(String phone) {
		// Car is cleared first so the wait below ends only once the other-info page has loaded the
		// user's data again.
		UserInfo.getUniqueInstance().setCar(null);
		profile(phone).findViewById(R.id.counter_otherinfo_layout).performClick();
		final ModifyInfo_new_other other = open(started());
		waitFor(new Condition() {
			public boolean holds() {
				return UserInfo.getUniqueInstance().getCar() != null;
			}
		});
		return other;
	}

	@Test
	public void moreProfileFieldsAreChosenSavedAndShownOnTheNextOpen() {
		State.User u = AppTestSupport.logIn("13800070022");
		ModifyInfo_new_other other = more("13800070022");
		String unset = text(other, R.id.counter_modifyinfo_yoursalarysub);
		assertTrue(!unset.equals("还没有收入"));

		pick(other, R.id.counter_modifyinfo_yoursalary, 2);
		waitForInfo(u, "personalIncome", "1000元-3000元");
		pick(other, R.id.counter_modifyinfo_yourfamilysalary, 0);
		waitForInfo(u, "familyIncome", "3000元以下");
		pick(other, R.id.counter_modifyinfo_driving, 3);
		waitForInfo(u, "schooling", "本科");
		pick(other, R.id.counter_modifyinfo_merry, 1);
		waitForInfo(u, "marrige", "已婚");
		pick(other, R.id.counter_modifyinfo_child, 0);
		waitForInfo(u, "child", "有");
		pick(other, R.id.counter_modifyinfo_car, 1);
		waitForInfo(u, "car", "没有");

		// Reopening the page reads every choice back, using the same clear-and-wait as the first
		// open.
		other = more("13800070022");
		assertEquals("1000元-3000元", text(other, R.id.counter_modifyinfo_yoursalarysub));
		assertEquals("3000元以下", text(other, R.id.counter_modifyinfo_yourfamilysalarysub));
		assertEquals("本科", text(other, R.id.counter_modifyinfo_drivingsub));
		assertEquals("已婚", text(other, R.id.counter_modifyinfo_merrysub));
		assertEquals("有", text(other, R.id.counter_modifyinfo_childsub));
		assertEquals("没有", text(other, R.id.counter_modifyinfo_carsub));
	}
}
