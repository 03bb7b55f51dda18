package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.content.Intent;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;

/** What the questionnaire tests share: a logged-in user, and the questionnaire opened from its task's detail screen. */
final class Questionnaire {

	private Questionnaire() {
	}

	/** Logs in and answers the task the way its detail screen starts it; waits until the first page or a question shows, or it closes. */
	static QuestionActivity open(String phone, String taskId, String subTaskId) {
		// Passing "0" as addressStatus is the default; the tests for task 1002 pass "1".
		return open(phone, taskId, subTaskId, "0");
	}

	static QuestionActivity open(String phone, String taskId, String subTaskId, String addressStatus) {
		return open(phone, taskId, subTaskId, addressStatus, null);
	}

	/** isMark: the task's watermark setting as the task list hands it on ("0" = none), or null. */
	static QuestionActivity open(String phone, String taskId, String subTaskId, String addressStatus, String isMark) {
		AppTestSupport.logIn(phone);
		// the phone has its SD card in, and free memory
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 × 1024 × 1024 = 536,870,912 bytes.
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), TaskDescripeActivity.class);
		detail.putExtra("taskId", taskId);
		detail.putExtra("subtaskId", subTaskId);
		detail.putExtra("taskName", "问卷任务" + taskId);
		detail.putExtra("reward", "5");
		detail.putExtra("addressStatus", addressStatus);
		// When isMark is null the extra is still put, and reading it as a string gives null.
		detail.putExtra("isMark", isMark);
		TaskDescripeActivity d = Robolectric.buildActivity(TaskDescripeActivity.class, detail).setup().get();
		d.findViewById(R.id.td_answer).performClick();
		Intent started = AppTestSupport.started();
		assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
		final QuestionActivity q = AppTestSupport.open(started);
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				// Opening ends in one of three ways: the total count shows, the screen closes (for
				// example when there are no questions), or a dialog asks something such as whether
				// to resume. A ProgressDialog is itself an AlertDialog, so it is excluded;
				// otherwise the loading spinner alone would end the wait.
				Dialog asked = ShadowDialog.getLatestDialog();
				return !"".equals(((TextView) q.findViewById(R.id.sumNO)).getText().toString()) || q.isFinishing()
						|| asked instanceof AlertDialog && !(asked instanceof ProgressDialog) && asked.isShowing();
			}
		});
		return q;
	}

	/** The page of the pager whose question title is the text. */
	static View page(android.app.Activity q, String title) {
		// Only pages the pager currently holds as children are searched. A title that is not among
		// them fails the test.
		ViewGroup pager = (ViewGroup) q.findViewById(R.id.questionViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.taskTitle);
			// Children without a title view are passed over.
			if (t != null && title.equals(t.getText().toString()))
				return pager.getChildAt(i);
		}
		throw new AssertionError("no page " + title);
	}

	/** Types the text into the page's field and taps the right arrow. */
	static void answer(QuestionActivity q, String title, int field, String text) {
		((EditText) page(q, title).findViewById(field)).setText(text);
		right(q);
	}

	/** Answers the camera the page's button started: writes the picture where the app asked for it. */
	static void takePhoto(QuestionActivity q, String title) {
		page(q, title).findViewById(R.id.endTaskTakePhoto).performClick();
		AppTestSupport.idle();
		Dialog source = ShadowDialog.getLatestDialog();
		// If the button first asked a question in a dialog, its positive button is taken, and that
		// leads on to the camera.
		if (source != null && source.isShowing())
			press(AlertDialog.BUTTON_POSITIVE);
		camera(q);
	}

	/** Answers the camera a screen started for the request with a picture. */
	static void camera(Activity screen) {
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture has to be at the path the app put in EXTRA_OUTPUT, because that file is
		// where the app reads it after RESULT_OK. The result carries no data intent.
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		AppTestSupport.idle();
	}

	/** A small JPEG at the path, as a camera or the album holds it. */
	static void writePicture(File file) {
		try {
			// The app's picture directory may not exist yet. The return value is ignored.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// A blank 40×30 bitmap compressed as a JPEG at quality 90.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the button (AlertDialog.BUTTON_...) of the dialog shown last. */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppTestSupport.idle();
	}

	static void right(QuestionActivity q) {
		q.findViewById(R.id.questionRight).performClick();
		// Runs the work the tap posted, so the counter and any toast are current before the caller
		// checks them.
		AppTestSupport.idle();
	}

	/** The question number the counter shows. */
	static String counter(QuestionActivity q) {
		return ((TextView) q.findViewById(R.id.currentNO)).getText().toString();
	}
	/** What android.html does with the expression the app loaded: get4Android(expr) hands back "true" or "false". */
	static void bridge(QuestionActivity q, String expression, String value) {
		WebView wv = (WebView) q.findViewById(R.id.wv);
		// Fails unless the expression the app loaded is exactly this one.
		assertEquals("javascript:get4Android(" + expression + ")", shadowOf(wv).getLastLoadedUrl());
		Object myjs = shadowOf(wv).getJavascriptInterface("myjs");
		try {
			// The method is called by name, so the test needn't know the interface's type. A
			// missing method or an exception inside it fails the test.
			myjs.getClass().getMethod("runOnAndroidJavaScript", String.class).invoke(myjs, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		AppTestSupport.idle();
	}

	/** Answers the five text questions. */
	static void fillTexts(QuestionActivity q) {
		// Each value passes its question's check; a value that failed would leave the counter
		// where it was, and every later answer would go to the wrong page.
		answer(q, "您的手机号", R.id.secondTaskEdit, "13800138000");
		answer(q, "您的电子邮箱", R.id.secondTaskEdit, "a@b.cn");
		answer(q, "您的年龄", R.id.secondTaskEdit, "30");
		answer(q, "您的身高（米，一位小数）", R.id.secondTaskEdit, "1.7");
		answer(q, "本次消费金额（元，两位小数）", R.id.secondTaskEdit, "12.50");
	}

	/** Answers questionnaire 1001 up to its photo page (Q10). */
	static QuestionActivity toPhotoPage(String phone) {
		return toPhotoPage(phone, null);
	}

	static QuestionActivity toPhotoPage(String phone, String isMark) {
		QuestionActivity q = open(phone, "1001", "100101", "0", isMark);
		fillTexts(q);
		((RadioButton) page(q, "您最常吃的水果").findViewById(0)).setChecked(true);
		// Option views carry their index as their id, so id 0 is the first fruit.
		right(q);
		// The chosen index 0 goes into both expressions. "false" to 0==3 means the end condition
		// is not met; "true" to 0!=2 means the next question's logic holds and it is shown.
		bridge(q, "0==3", "false");
		bridge(q, "0!=2", "true");
		((CheckBox) page(q, "您喜欢的颜色（最多两项）").findViewById(0)).setChecked(true);
		right(q);
		((RadioButton) ((RadioGroup) page(q, "其中最喜欢哪一个").findViewById(R.id.fiveTaskRadioGroup)).getChildAt(0)).setChecked(true);
		// Picks the first of the options that page 8 built from the colour chosen on page 7.
		right(q);
		// Passes page 9 without a picture, which brings the counter to 10.
		right(q);
		assertEquals("10", counter(q));
		return q;
	}
}
