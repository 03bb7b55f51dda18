/*
 * Checks changing the phone number and the password from the profile. The phone change first
 * verifies a code sent to the old number. It then flips to a second page for the new number and
 * its own code. On success the saved login is cleared from both the shared preferences and the
 * local database row. The password change also clears the login, and the new password must then
 * log in. Codes are read from the test server state while holding its lock.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.AppTestSupport.open;
import static com.selvalia.taskmobile.AppTestSupport.server;
import static com.selvalia.taskmobile.AppTestSupport.started;
import static com.selvalia.taskmobile.AppTestSupport.text;
import static com.selvalia.taskmobile.AppTestSupport.toast;
import static com.selvalia.taskmobile.AppTestSupport.type;
import static com.selvalia.taskmobile.AppTestSupport.viewWithText;
import static com.selvalia.taskmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.ViewFlipper;

import com.selvalia.taskmobile.AppTestSupport.Condition;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.server.State;

import net.tsz.afinal.FinalDb;

@RunWith(RobolectricTestRunner.class)
public class PhonePasswordTest {

	private static String sms(String phone) {
		synchronized (server().state()) {
			return server().state().smsCode(phone);
		}
	}

	private static FinalDb db() {
		Context c = RuntimeEnvironment.getApplication();
		// Opens afinal.db with the app's current version number, so it reads the same store the
		// app writes its login row to.
		return FinalDb.create(c, "afinal.db", true, Tools.getCurrentVersion(c), null);
	}

	/** The login row LoginActivity saves after a log-in. */
	private static void savedLogin(State.User u) {
		UserInfoToDB row = new UserInfoToDB();
		row.setUid(u.uId);
		row.setMytype("login");
		row.setMyinfo("{}");
		db().save(row);
	}

	private static boolean loginCleared() {
		// The login counts as cleared only when both stores are empty: no entry in the login
		// preferences and no row of type login.
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty()
				&& db().findAllByWhere(UserInfoToDB.class, "mytype='login'").isEmpty();
	}

	@Test
	public void phoneChangesWithTheOldPhonesCodeThenTheNewOnes() {
		State.User u = AppTestSupport.logIn("13800070031");
		// A login row is saved first so the test can see that the change removes it.
		savedLogin(u);
		ProfileTest.profile("13800070031").findViewById(R.id.counter_modifyinfo_phone).performClick();
		ModifyPhoneOldActivity a = open(started());
		assertEquals("13800070031", text(a, R.id.activity_modifyphoneold_phoneNum));
		a.findViewById(R.id.modifyPhone_get_confirmNum).performClick();
		toast("验证码已发送");
		// The code is typed with spaces around it; the flipper still moves on, so the entry is
		// trimmed before the check.
		type(a, R.id.modifyPhone_confirmNumold, " " + sms("13800070031") + " ");
		viewWithText(a, "下一步").performClick();
		final ViewFlipper pages = (ViewFlipper) a.findViewById(R.id.modifyphone_old_viewFlipper);
		// Page 1 of the flipper is the new-number form, shown once the old code is accepted.
		waitFor(new Condition() {
			public boolean holds() {
				return pages.getDisplayedChild() == 1;
			}
		});

		// A seven-digit number is refused before any code is requested.
		type(a, R.id.activity_modifyphonenew_phoneNum, "1380007");
		a.findViewById(R.id.modifyPhone_get_confirmNumNew).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.activity_modifyphonenew_phoneNum, "13800070032");
		a.findViewById(R.id.modifyPhone_get_confirmNumNew).performClick();
		toast("验证码已发送");
		type(a, R.id.modifyPhone_confirmNum_new, sms("13800070032"));
		viewWithText(a, "保存").performClick();
		toast("修改成功");
		assertEquals("13800070032", u.phone);
		assertTrue(loginCleared());
		// Back from the second page returns the flipper to the first.
		a.back(null);
		assertEquals(0, pages.getDisplayedChild());
	}

	@Test
	public void passwordChangesClearTheLoginAndTheNewOneLogsIn() {
		State.User u = AppTestSupport.logIn("13800070033");
		savedLogin(u);
		ProfileTest.profile("13800070033").findViewById(R.id.modifyInfo_psd).performClick();
		ChangepsdActivity a = open(started());
		type(a, R.id.modifyPSWOld, "123456");
		type(a, R.id.modifyPSWNew, "newpass88");
		type(a, R.id.modifyPSWConfirm, "newpass88");
		viewWithText(a, "保存").performClick();
		toast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals("newpass88", u.password);
		assertTrue(loginCleared());

		// A fresh login screen proves the new password works: the uid appears in the login
		// preferences and the main tabs start.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_editText, "13800070033");
		type(login, R.id.login_passWord, "newpass88");
		viewWithText(login, "登录").performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
						.contains("uid");
			}
		});
		assertEquals(TabActivityGroup.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void wrongCodesAndPasswordsGetTheCodesMessagesAndChangeNothing() {
		State.User u = AppTestSupport.logIn("13800070034");
		// The old-phone page is opened directly here, without going through the profile first, so
		// the phone is set on the user info by hand.
		com.selvalia.taskmobile.entity.UserInfo.getUniqueInstance().setPhone("13800070034");
		ModifyPhoneOldActivity phone = Robolectric.buildActivity(ModifyPhoneOldActivity.class).setup().get();
		phone.findViewById(R.id.modifyPhone_get_confirmNum).performClick();
		toast("验证码已发送");
		// The prefixed code is wrong, so the flipper stays on page 0.
		type(phone, R.id.modifyPhone_confirmNumold, "x" + sms("13800070034"));
		viewWithText(phone, "下一步").performClick();
		toast("验证码错误");
		final ViewFlipper pages = (ViewFlipper) phone.findViewById(R.id.modifyphone_old_viewFlipper);
		assertEquals(0, pages.getDisplayedChild());
		type(phone, R.id.modifyPhone_confirmNumold, sms("13800070034"));
		viewWithText(phone, "下一步").performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return pages.getDisplayedChild() == 1;
			}
		});
		type(phone, R.id.activity_modifyphonenew_phoneNum, "13800070035");
		phone.findViewById(R.id.modifyPhone_get_confirmNumNew).performClick();
		toast("验证码已发送");
		type(phone, R.id.modifyPhone_confirmNum_new, "x" + sms("13800070035"));
		viewWithText(phone, "保存").performClick();
		toast("修改失败");
		assertEquals("13800070034", u.phone);

		ChangepsdActivity psw = Robolectric.buildActivity(ChangepsdActivity.class).setup().get();
		// "123" is shorter than six characters, so the length check fires.
		type(psw, R.id.modifyPSWOld, "123");
		type(psw, R.id.modifyPSWNew, "newpass88");
		viewWithText(psw, "保存").performClick();
		assertEquals("密码长度须为6-20位", ShadowToast.getTextOfLatestToast());
		type(psw, R.id.modifyPSWOld, "123456");
		// The old password is now long enough, but the confirmation differs from the new password.
		type(psw, R.id.modifyPSWConfirm, "newpass89");
		viewWithText(psw, "保存").performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// The server rejects this old password. The change fails, the password stays 123456, the
		// page stays open and the login is kept.
		type(psw, R.id.modifyPSWOld, "654321");
		type(psw, R.id.modifyPSWConfirm, "newpass88");
		viewWithText(psw, "保存").performClick();
		toast("修改失败");
		assertFalse(psw.isFinishing());
		assertEquals("123456", u.password);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
				.contains("uid"));
	}
}
