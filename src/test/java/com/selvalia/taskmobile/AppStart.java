/*
 * Records the screens reached from StartActivity in order. launch() captures the current screen,
 * advances the paused main looper by four seconds, then opens whichever activity was started, and
 * stops when none was. start() runs launch() twice and writes first_pref isFirstIn false between
 * the runs.
 */
package com.selvalia.taskmobile;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvalia.taskmobile.module.StartActivity;

/**
 * The app's start in its host, Robolectric (the README's start command; not one of the tests): launches StartActivity
 * as the launcher does, lets the splash run, and for each screen reached prints its name and texts and writes a PNG
 * under target/screens. It starts the app twice: a first start, and a later one, after the guide has been seen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/**
	 * Counts captures across both launches, so file numbers keep visiting order, with 01 for the
	 * first StartActivity.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		// Calling server() first starts the local server and sets its system property before any
		// app class reads it.
		System.out.println("stand-in server at " + AppTestSupport.server().base());
		launch("first start");
		// commit() writes synchronously, so the second launch already sees the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		launch("later start");
	}

	private void launch(String which) throws Exception {
		System.out.println("==== " + which);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
		// setup() takes the activity through create, start and resume and makes its window
		// visible.
		Activity screen = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		while (screen != null) {
			show(screen);
			// Advances simulated time so delayed posts, such as a splash timer, run before the
			// next started screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// followed once and only one is taken per step.
			Intent next = AppTestSupport.started();
			// A null intent ends the chain, so a screen that starts nothing within the four
			// seconds is the last captured.
			screen = next == null ? null : AppTestSupport.open(next);
		}
	}

	private void show(Activity screen) throws Exception {
		AppTestSupport.idle();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName());
		texts(root, "  ");
		// Uses the decor view's laid-out size; NATIVE graphics mode gives real pixels when
		// drawing.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// %02d pads the counter, e.g. shot 3 on GuideActivity gives 03-GuideActivity.png.
		File file = new File("target/screens", String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  [" + file + "]");
	}

	private void texts(View view, String indent) {
		// A view not on screen is skipped together with all its children.
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in parentheses; any other empty TextView prints
			// nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: view instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (shown.length() > 0) {
				// Newlines become spaces, so each view prints on one line.
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
