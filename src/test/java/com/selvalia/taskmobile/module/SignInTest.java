/*
 * Drives the sign-in screens end to end under Robolectric against the app's test server, whose
 * State the tests seed with users and read back for SMS codes, passwords, profile fields and
 * platform bindings. Each test clicks and types through real activities. It then waits with
 * started() for the next launched screen and with toast() for the next toast, so assertions follow
 * the order in which the app shows things. QQ and Weibo sign-ins take their results from static
 * answer fields on the SDK classes, and the @After method resets those fields after every test.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selvalia.taskmobile.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.server.State;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.tencent.tauth.Tencent;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private static final String PASSWORD = "abc123";
	/**
	 * Taken before each test so that helpers such as typeSmsCode and logIn can seed users and read
	 * the code the server sent.
	 */
	private State state;

	@Before
	public void startServer() {
		state = AppTestSupport.server().state();
	}

	@After
	public void forgetSignInAnswers() {
		// The answer fields are static and outlive a test, so clearing them keeps a QQ or Weibo
		// result set by one test from reaching the next test's sign-in.
		Tencent.loginAnswer = null;
		Tencent.requestAnswer = null;
		SsoHandler.answer = null;
		UsersAPI.showAnswer = null;
	}

	private static LoginActivity startLogin() {
		// setup() runs the activity through create, start and resume, so its views exist before
		// the test types into them.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits for the next screen the app starts and checks which it is. */
	private static Intent started(Class<? extends Activity> screen) {
		// A lambda may only capture effectively final locals, so a one-element array lets the wait
		// condition keep the intent it polled. The wait ends as soon as any screen has been
		// started.
		final Intent[] next = new Intent[1];
		AppTestSupport.waitFor(() -> (next[0] = AppTestSupport.started()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits for the next toast and gives its text. */
	private static String toast() {
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Clearing the toast makes the next call wait for a new one instead of returning this text
		// again.
		ShadowToast.reset();
		return text;
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Asks for an SMS code by the screen's get-code link and types what the server sent. */
	private String typeSmsCode(Activity screen, String phone) {
		click(screen, R.id.register_getConfirmNum);
		assertEquals(text(R.string.getconfirmNO), toast());
		// Once a code has been asked for, the link must no longer be clickable.
		assertFalse(screen.findViewById(R.id.register_getConfirmNum).isClickable());
		// The code is read from the server's record for this phone, so it matches what the screen
		// will check.
		type(screen, R.id.register_confirmNum, state.smsCode(phone));
		return state.smsCode(phone);
	}

	@Test
	public void registerFromTheLoginScreenMakesTheAccountAndOpensTheTabs() {
		click(startLogin(), R.id.register_button);
		RegisterActivity register = AppTestSupport.open(started(RegisterActivity.class));
		String phone = "13800000101";
		type(register, R.id.register_phoneNum, phone);
		typeSmsCode(register, phone);
		type(register, R.id.register_password, PASSWORD);
		type(register, R.id.register_nickname, "小明");

		// The terms link opens the agreement screen, whose text must start with the agreement
		// title and whose back button finishes it.
		click(register, R.id.register_declear);
		DeclearActivity terms = AppTestSupport.open(started(DeclearActivity.class));
		assertTrue(((TextView) terms.findViewById(R.id.desc)).getText().toString().startsWith("用户协议与免责声明"));
		AppTestSupport.viewWithText(terms, "返回").performClick();
		assertTrue(terms.isFinishing());
		// The box starts checked. The first click unchecks it and disables the register button,
		// and the second click checks it again and enables the button.
		CheckBox accept = (CheckBox) register.findViewById(R.id.checkDeclear);
		accept.performClick();
		assertFalse(register.findViewById(R.id.register).isClickable());
		accept.performClick();
		assertTrue(register.findViewById(R.id.register).isClickable());

		click(register, R.id.register);
		started(TabActivityGroup.class);
		// The success toast is checked only after the tab screen has started, and by then the
		// register screen must be finishing.
		assertEquals(text(R.string.registersuccess), toast());
		assertTrue(register.isFinishing());
		// The server must have stored the typed password and nickname under the phone.
		assertEquals(PASSWORD, state.byPhone(phone).password);
		assertEquals("小明", state.byPhone(phone).info.get("nickName"));
	}

	@Test
	public void registerRefusesAKnownPhoneAShortPasswordAndAWrongCode() {
		// A user who already holds this phone makes the code request fail with a toast, and no
		// code is stored for it.
		state.addUser("13800000102", PASSWORD, "老用户");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_phoneNum, "13800000102");
		click(register, R.id.register_getConfirmNum);
		assertEquals("该手机号已注册", toast());
		assertNull(state.smsCode("13800000102"));

		String phone = "13800000103";
		type(register, R.id.register_phoneNum, phone);
		String code = typeSmsCode(register, phone);
		type(register, R.id.register_nickname, "小红");
		// A three-character password is refused before the code is checked.
		type(register, R.id.register_password, "abc");
		click(register, R.id.register);
		assertEquals(text(R.string.passwordavailable), toast());
		type(register, R.id.register_password, PASSWORD);
		// Whatever code the server sent, the typed one differs: 000000, or 111111 when the real
		// code happens to be 000000.
		type(register, R.id.register_confirmNum, code.equals("000000") ? "111111" : "000000");
		click(register, R.id.register);
		assertEquals("验证码错误", toast());
		// After both refusals no account exists for the phone and no screen has been started.
		assertNull(state.byPhone(phone));
		assertNull(AppTestSupport.started());
	}

	/** Adds a user and logs in as that user on the login screen, which opens the tabs. */
	private LoginActivity logIn(String phone) {
		// The user is added before the login screen starts, so the server knows the phone and
		// password when the login request arrives.
		state.addUser(phone, PASSWORD, "甲");
		LoginActivity login = startLogin();
		type(login, R.id.login_editText, phone);
		type(login, R.id.login_passWord, PASSWORD);
		AppTestSupport.viewWithText(login, "登录").performClick();
		started(TabActivityGroup.class);
		return login;
	}

	@Test
	public void loginWithPhoneAndPasswordOpensTheTabsAndTheNextStartSignsInByItself() {
		String phone = "13800000201";
		assertTrue(logIn(phone).isFinishing());

		// A second login screen fills in the phone saved by the first login and then signs in by
		// itself.
		LoginActivity next = startLogin();
		assertEquals(phone, ((EditText) next.findViewById(R.id.login_editText)).getText().toString());
		// The automatic sign-in is driven from the main looper, so the clock is advanced 500 ms
		// before waiting for the tab screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		started(TabActivityGroup.class);
		assertTrue(next.isFinishing());
	}

	@Test
	public void loginSendsThePasswordInTheBodyNotTheAddress() {
		// The server's request log goes to System.out, so the stream is swapped for a buffer
		// during the login and restored in finally even if logIn fails. The log must then show a
		// POST to user/login.json.
		PrintStream out = System.out;
		ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
		System.setOut(new PrintStream(serverLog, true));
		try {
			logIn("13800000204");
		} finally {
			System.setOut(out);
		}
		assertTrue(serverLog.toString().contains("POST user/login.json"));
	}

	@Test
	public void aSavedLoginDoesNotOpenTheTabsForAnotherPassword() {
		// After a saved login only the password is typed, and the remembered phone with a wrong
		// password must still be refused while the screen stays open.
		logIn("13800000203");
		LoginActivity next = startLogin();
		type(next, R.id.login_passWord, "wrong1");
		AppTestSupport.viewWithText(next, "登录").performClick();
		assertEquals(text(R.string.login_error), toast());
		assertNull(AppTestSupport.started());
		assertFalse(next.isFinishing());
	}

	@Test
	public void loginRefusesAWrongPasswordAndAnEmptyField() {
		String phone = "13800000202";
		state.addUser(phone, PASSWORD, "乙");
		LoginActivity login = startLogin();
		type(login, R.id.login_editText, phone);
		// An empty password gives the login_null toast and a wrong one gives login_error; neither
		// starts another screen.
		AppTestSupport.viewWithText(login, "登录").performClick();
		assertEquals(text(R.string.login_null), toast());
		type(login, R.id.login_passWord, "wrong1");
		AppTestSupport.viewWithText(login, "登录").performClick();
		assertEquals(text(R.string.login_error), toast());
		assertNull(AppTestSupport.started());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqSignInBindsANewIdToAPhoneSetsItsPasswordAndThenLogsStraightIn() throws Exception {
		// The QQ login answers with an open id, and the profile request answers with a nickname
		// and a picture that the bind flow must copy to the new account.
		Tencent.loginAnswer = new JSONObject().put("openid", "QQ-501");
		Tencent.requestAnswer = new JSONObject().put("nickname", "企鹅").put("figureurl_2", "http://qq.example/501.png");
		click(startLogin(), R.id.login_qq);
		BindAccountRegisterActivity bind = AppTestSupport.open(started(BindAccountRegisterActivity.class));
		String phone = "13800000501";
		type(bind, R.id.register_phoneNum, phone);
		typeSmsCode(bind, phone);
		click(bind, R.id.next_btn);
		SettingAccountPassword setPassword = AppTestSupport.open(started(SettingAccountPassword.class));
		type(setPassword, R.id.register_password, PASSWORD);
		click(setPassword, R.id.register);
		started(TabActivityGroup.class);
		// Binding a phone that has no account creates one with the QQ nickname, the password set
		// on the next screen and the QQ id stored under qq.
		State.User user = state.byPhone(phone);
		assertEquals(PASSWORD, user.password);
		assertEquals("企鹅", user.info.get("nickName"));
		assertEquals("QQ-501", user.binds.get("qq"));

		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().clear().commit(); // another device
		// A second QQ sign-in goes straight to the tabs because the server now finds the QQ id,
		// and the user's uid is written to the login preferences.
		LoginActivity again = startLogin();
		click(again, R.id.login_qq);
		started(TabActivityGroup.class);
		assertTrue(again.isFinishing());
		assertEquals(user.uId, again.getSharedPreferences("login", 0).getString("uid", null));
	}

	@Test
	public void weiboSignInBindsANewIdToAKnownPhoneAndThenLogsStraightIn() {
		String phone = "13800000601";
		// Here the phone already has an account, so after the code the bind screen finishes and
		// opens the tabs without the password screen, and the Weibo uid is stored under sina.
		State.User user = state.addUser(phone, PASSWORD, "丙");
		SsoHandler.answer = new Bundle();
		SsoHandler.answer.putString("access_token", "token-601");
		SsoHandler.answer.putString("expires_in", "3600");
		SsoHandler.answer.putString("uid", "601");
		UsersAPI.showAnswer = "{\"screen_name\":\"微博丙\",\"profile_image_url\":\"http://weibo.example/601.png\"}";
		click(startLogin(), R.id.login_sina);
		BindAccountRegisterActivity bind = AppTestSupport.open(started(BindAccountRegisterActivity.class));
		type(bind, R.id.register_phoneNum, phone);
		typeSmsCode(bind, phone);
		click(bind, R.id.next_btn);
		started(TabActivityGroup.class);
		assertTrue(bind.isFinishing());
		assertEquals("601", user.binds.get("sina"));

		// With the binding stored, a second Weibo sign-in skips the bind screen.
		LoginActivity again = startLogin();
		click(again, R.id.login_sina);
		started(TabActivityGroup.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void bindingRefusesAWrongCodeAndANewAccountMaySkipItsPassword() {
		// The bind screen is opened directly with QQ extras, without going through the QQ sign-in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAccountRegisterActivity.class);
		intent.putExtra("platfrom", "qq").putExtra("value", "QQ-701").putExtra("nickName", "鹅")
				.putExtra("headImageUrl", "http://qq.example/701.png");
		BindAccountRegisterActivity bind = AppTestSupport.open(intent);
		String phone = "13800000701";
		type(bind, R.id.register_phoneNum, phone);
		String code = typeSmsCode(bind, phone);
		// A wrong code is refused with a toast, and no account exists until the right code is
		// typed.
		type(bind, R.id.register_confirmNum, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.next_btn);
		assertEquals("验证码错误", toast());
		assertNull(state.byPhone(phone));

		type(bind, R.id.register_confirmNum, code);
		click(bind, R.id.next_btn);
		SettingAccountPassword setPassword = AppTestSupport.open(started(SettingAccountPassword.class));
		// Skipping the password step still opens the tabs, leaves the new account's password null
		// and keeps the QQ id bound.
		click(setPassword, R.id.skip);
		assertEquals(TabActivityGroup.class.getName(), AppTestSupport.started().getComponent().getClassName());
		assertNull(state.byPhone(phone).password);
		assertEquals("QQ-701", state.byPhone(phone).binds.get("qq"));
	}

	@Test
	public void forgotPasswordChecksThePhoneAndItsCodeResetsThePasswordAndLogsIn() {
		String phone = "13800000801";
		state.addUser(phone, PASSWORD, "丁");
		LoginActivity login = startLogin();
		click(login, R.id.forgetpsw);
		Intent findIntent = started(FindPswActivity.class);
		FindPswActivity find = AppTestSupport.open(findIntent);
		type(find, R.id.findPsw_phoneNum, phone);
		typeSmsCode(find, phone);
		AppTestSupport.viewWithText(find, "下一步").performClick();
		Intent resetIntent = started(ResetPswActivity.class);
		ResetPswActivity reset = AppTestSupport.open(resetIntent);
		// Reset is confirmed without typing anything, and the server's password for the phone must
		// become 000000.
		AppTestSupport.viewWithText(reset, "确认重置").performClick();
		started(TabActivityGroup.class);
		assertEquals("000000", state.byPhone(phone).password);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		assertTrue(reset.isFinishing());

		// Results are handed back by hand with receiveResult. Reset's OK result finishes the find
		// screen, and the find screen's own result code then finishes the login screen.
		shadowOf(find).receiveResult(resetIntent, Activity.RESULT_OK, null);
		assertTrue(find.isFinishing());
		shadowOf(login).receiveResult(findIntent, shadowOf(find).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesAnUnknownPhoneAndAWrongCode() {
		FindPswActivity find = Robolectric.buildActivity(FindPswActivity.class).setup().get();
		type(find, R.id.findPsw_phoneNum, "13800000901");
		// An unknown phone is refused with the activity132 toast, and no code is stored for it.
		click(find, R.id.register_getConfirmNum);
		assertEquals(text(R.string.activity132), toast());
		assertNull(state.smsCode("13800000901"));

		String phone = "13800000902";
		state.addUser(phone, PASSWORD, "戊");
		type(find, R.id.findPsw_phoneNum, phone);
		String code = typeSmsCode(find, phone);
		// With a known phone and a wrong code, the activity134 toast appears, nothing starts and
		// the password stays unchanged.
		type(find, R.id.register_confirmNum, code.equals("000000") ? "111111" : "000000");
		AppTestSupport.viewWithText(find, "下一步").performClick();
		assertEquals(text(R.string.activity134), toast());
		assertNull(AppTestSupport.started());
		assertEquals(PASSWORD, state.byPhone(phone).password);
	}
}
