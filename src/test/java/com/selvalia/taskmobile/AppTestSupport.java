package com.selvalia.taskmobile;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.server.State;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selvalia.taskmobile.server.StubServer;

/** What the tests share: the stand-in server, started once and named to SysCons, and the ways of waiting and following screens. */
public final class AppTestSupport {

	/**
	 * Polled by waitFor after each run of the main looper.
	 */
	public interface Condition {
		boolean holds();
	}

	private static StubServer server;

	private AppTestSupport() {
	}

	/** The stand-in server on a free loopback port; SysCons reads its address when it first loads. */
	public static synchronized StubServer server() {
		// Started once per JVM. Port 0 lets the system pick a free port.
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// This must be set before SysCons first loads. A later change would not be read.
			System.setProperty("taskmobile.server", server.base());
		}
		return server;
	}

	/** Idles the main looper until the condition holds (the app's HTTP callbacks are posted to it), at most 30 s (the first screen of a run loads slowly). */
	public static void waitFor(Condition condition) {
		// The timeout uses the wall clock, not looper time, because responses come from real
		// threads.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling before each check lets callbacks that are already posted count.
			idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The pause gives background HTTP threads time to deliver.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs what waits in the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the latest toast says the text, then forgets it. */
	public static void toast(final String text) {
		waitFor(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Resetting keeps the next toast check from matching this toast.
		ShadowToast.reset();
	}

	/** Registers a user on the server and signs the app in as LoginActivity does after a login (UserInfo, prefs "login"). */
	public static State.User logIn(String phone) {
		// The password is "123456" and the name is "用户" plus the phone from index 7, so
		// "13800000101" gives "用户0101". A phone shorter than 7 characters throws.
		State.User u = server().state().addUser(phone, "123456", "用户" + phone.substring(7));
		UserInfo.getUniqueInstance().setuId(u.uId);
		// Clearing the location keeps a position from an earlier test from carrying over.
		UserInfo.getUniqueInstance().setGPS(null);
		UserInfo.getUniqueInstance().setMyLocationDesc(null);
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("phone", phone).putString("uid", u.uId).putString("recommendCode", u.recommendCode)
				.putString("passWord", "123456").putString("auto", "1").commit();
		return u;
	}

	/**
	 * loopj 1.4.4's response Handler keeps its AsyncHttpResponseHandler only weakly and the app keeps none, so a garbage
	 * collection while the callbacks wait in the paused main looper drops them unseen. This shadow (robolectric.properties)
	 * holds it strongly for as long as the Handler, and so the messages posted to it, live.
	 */
	@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
	public static class ShadowResponderHandler {
		@RealObject
		private Object real;
		@SuppressWarnings("unused")
		private AsyncHttpResponseHandler responder;

		@Implementation
		protected void __constructor__(AsyncHttpResponseHandler responder) {
			this.responder = responder;
			// The real constructor must still run, with the same responder.
			Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
		}
	}

	/** The intent the app started last, or null. */
	public static Intent started() {
		// Each call takes the intent off Robolectric's queue, so an intent is returned only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts a screen of the class (passing over the others it started) and gives its intent. */
	public static Intent next(final Class<?> screen) {
		final Intent[] got = new Intent[1];
		waitFor(new Condition() {
			public boolean holds() {
				Intent i = started();
				// Intents for other classes are taken off the queue too, and they are lost.
				if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
					got[0] = i;
				return got[0] != null;
			}
		});
		return got[0];
	}

	/** The stand-in server's answer to a GET of the URL, as the app or a WebView reads it. */
	public static String fetch(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			// The "\\A" delimiter reads the whole stream as one token. An empty body gives "".
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}

	/** Opens the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The intent needs an explicit component. An implicit intent fails here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens a tab's screen inside its ActivityGroup, as the group's LocalActivityManager does (Robolectric's TabHost starts none). */
	public static <T extends Activity> T openChild(Activity group, Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			// The parent is set before setup so getParent() is non-null during onCreate, as
			// DownloadDialogNEW's dialog context needs.
			shadowOf(controller.get()).setParent(group);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types into the screen's field as a user does, the field focused first (Robolectric's Activity keeps no focus of its own). */
	public static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		// requestFocus alone leaves getCurrentFocus() null here, so the focus is also set on the
		// shadow.
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	/** The text the screen's view shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The shown view with this text (for views the layout gives no id), or null. */
	public static View viewWithText(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// Only shown views count. The first match in depth-first order is returned.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
