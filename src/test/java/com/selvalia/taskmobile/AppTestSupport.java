package com.selvalia.taskmobile;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selvalia.taskmobile.server.StubServer;

/** What the tests share: the stand-in server, started once and named to SysCons, and the ways of waiting and following screens. */
public final class AppTestSupport {

	public interface Condition {
		boolean holds();
	}

	private static StubServer server;

	private AppTestSupport() {
	}

	/** The stand-in server on a free loopback port; SysCons reads its address when it first loads. */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("taskmobile.server", server.base());
		}
		return server;
	}

	/** Idles the main looper until the condition holds (the app's HTTP callbacks are posted to it), at most 10 s. */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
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
			Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
		}
	}

	/** The intent the app started last, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
