/*
 * Checks that the preview button on task 1001's detail screen opens QuestionPreviewActivity, which
 * loads all 15 pages and saves the title picture door.png under the external-storage title-image
 * folder. The test then steps to page 10 with the right arrow alone and taps the picture shown
 * there. That tap starts QuestionImageActivity with the file name, which shows the image and
 * closes when the image is tapped. AppTestSupport logs in, catches each started intent, opens it
 * and waits for the asynchronous loading.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;

@RunWith(RobolectricTestRunner.class)
public class QuestionPreviewTest {

	@Test
	public void previewingShowsEveryPageAndATitlePictureOpensFullScreen() {
		AppTestSupport.logIn("13900063001");
		// Storage is marked mounted so the picture can be written there; the file check after
		// loading depends on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), TaskDescripeActivity.class);
		detail.putExtra("taskId", "1001");
		detail.putExtra("subtaskId", "100101");
		detail.putExtra("taskName", "问卷任务1001");
		TaskDescripeActivity d = Robolectric.buildActivity(TaskDescripeActivity.class, detail).setup().get();
		d.findViewById(R.id.td_preview).performClick();
		Intent started = AppTestSupport.started();
		assertEquals(QuestionPreviewActivity.class.getName(), started.getComponent().getClassName());
		final QuestionPreviewActivity p = AppTestSupport.open(started);
		// Loading runs asynchronously, so the test waits until the total counter reads 15, which
		// means every page is built before it pages through them.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return "15".equals(((TextView) p.findViewById(R.id.sumNO)).getText().toString());
			}
		});
		assertTrue(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TITLE_IMAGE_PATH + "door.png").exists());
		// Nine taps from page 1 land on page 10 (1 + 9), even though nothing was answered.
		for (int i = 0; i < 9; i++)
			p.findViewById(R.id.questionRight).performClick();
		assertEquals("10", ((TextView) p.findViewById(R.id.currentNO)).getText().toString());
		View photoPage = Questionnaire.page(p, "请拍摄门店照片");
		ImageView picture = (ImageView) photoPage.findViewById(R.id.taskPhoto);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		// Pops the intent that the picture's click started from the preview screen.
		Intent full = shadowOf(p).getNextStartedActivity();
		assertEquals(QuestionImageActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("door.png", full.getStringExtra("name"));
		QuestionImageActivity image = AppTestSupport.open(full);
		assertNotNull(((ImageView) image.findViewById(R.id.qi_image)).getDrawable());
		// Tapping the full-screen image is expected to close that screen.
		image.findViewById(R.id.qi_image).performClick();
		assertTrue(image.isFinishing());
	}
}
