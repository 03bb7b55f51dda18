/*
 * Tests the questionnaire page that lists items to check and the per-item form each item opens,
 * plus the paged questions that follow it. Covered are answering, leaving an item half-done, date
 * and choice fields, an end condition, submission, and photos taken by camera or picked from the
 * album and then deleted in the viewer. Each test reaches the item page through toCategoryPage,
 * finds views by exact class with all(), and hands child-activity results back by hand with
 * receiveResult, as Robolectric only records the intents it is asked to start. The album tests
 * first install DeviceMedia so the picker sees two pictures, newest first.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.Questionnaire.counter;
import static com.selvalia.taskmobile.module.task.Questionnaire.page;
import static com.selvalia.taskmobile.module.task.Questionnaire.press;
import static com.selvalia.taskmobile.module.task.Questionnaire.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class PinleiTest {

	/** The views of exactly the class under the view, in layout order. */
	static <T extends View> List<T> all(View root, Class<T> type) {
		// Walks depth-first, adding a parent before its children, so the list follows layout
		// order.
		List<T> found = new ArrayList<T>();
		// Matches the exact class only: all(root, Button.class) skips RadioButton and CheckBox,
		// which are Button subclasses, so index 0 is the first plain button.
		if (root.getClass() == type)
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	private static QuestionActivity toCategoryPage(String phone) {
		// A photo is taken first; four moves right then land on the item page, and the counter
		// must read 14 there.
		QuestionActivity q = Questionnaire.toPhotoPage(phone);
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		for (int i = 0; i < 4; i++)
			right(q);
		assertEquals("14", counter(q));
		return q;
	}

	@Test
	public void aCategoryItemOpensItsFormAndIsMarkedOnceAnswered() {
		QuestionActivity q = toCategoryPage("13900062001");
		// page() finds a questionnaire page by its heading text.
		ListView items = (ListView) page(q, "请检查以下品类").findViewById(R.id.sort_listview);
		assertEquals(2, items.getAdapter().getCount());
		// Each item is shown with a bullet and spaces before its name.
		assertEquals(" \u25CF  饮料", items.getAdapter().getItem(0));
		// A row view is built fresh from the adapter for the click; position 0 is the first item.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		Intent open = shadowOf(q).getNextStartedActivity();
		assertEquals(QuestionPinleiActivity.class.getName(), open.getComponent().getClassName());
		// The started intent names the form activity and carries the item's position id, 114 for
		// the first item.
		assertEquals("114", open.getStringExtra("pinleiPositionId"));

		QuestionPinleiActivity form = AppTestSupport.open(open);
		assertEquals("饮料", ((TextView) form.findViewById(R.id.questionTitlePinlei)).getText().toString());
		View questions = form.findViewById(R.id.dongtaiLayoutPinlei);
		// Answers each question kind: the first text field, the first radio, the second checkbox,
		// then the first plain button, which is the photo button.
		all(questions, EditText.class).get(0).setText("3.5");
		(all(questions, RadioButton.class).get(0)).setChecked(true);
		all(questions, CheckBox.class).get(1).setChecked(true);
		all(questions, Button.class).get(0).performClick();
		// The positive dialog button picks the camera, and Questionnaire.camera completes that
		// capture.
		press(AlertDialog.BUTTON_POSITIVE);
		Questionnaire.camera(form);
		// With every question answered, back finishes the form.
		form.findViewById(R.id.questionBackPinlei).performClick();
		assertTrue(form.isFinishing());
		shadowOf(form).getResultCode();
		// After the form's result is delivered, the answered item is drawn grey and the other item
		// keeps a different colour.
		shadowOf(q).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		TextView first = (TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.sort_type_text);
		TextView second = (TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.sort_type_text);
		assertEquals(Color.GRAY, first.getCurrentTextColor());
		assertTrue(second.getCurrentTextColor() != Color.GRAY);
	}

	@Test
	public void aPartlyAnsweredItemCannotBeLeft() {
		QuestionActivity q = toCategoryPage("13900062002");
		ListView items = (ListView) page(q, "请检查以下品类").findViewById(R.id.sort_listview);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		QuestionPinleiActivity form = AppTestSupport.open(shadowOf(q).getNextStartedActivity());
		// Only the text field is filled, leaving the other questions open.
		all(form.findViewById(R.id.dongtaiLayoutPinlei), EditText.class).get(0).setText("3.5");
		form.findViewById(R.id.questionBackPinlei).performClick();
		// A partly answered form stays open and a toast is shown.
		assertTrue(!form.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void pagedQuestionsTakeDatesChoicesAndPhotosAndAreSubmitted() {
		QuestionActivity q = toCategoryPage("13900062003");
		// One more move right reaches the paged questions, with the counter at 15.
		right(q);
		assertEquals("15", counter(q));
		View paged = page(q, "门店信息");
		List<EditText> fields = all(paged, EditText.class);
		// Focusing the date field opens a DatePickerDialog, picked up as the latest dialog.
		fields.get(0).requestFocus();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so month 4 is May and the field must read 2020/5/8.
		date.updateDate(2020, 4, 8);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the dialog's callback fills the field before it is read.
		AppTestSupport.idle();
		assertEquals("2020/5/8", fields.get(0).getText().toString());
		(all(paged, RadioButton.class).get(1)).setChecked(true);
		all(paged, Button.class).get(0).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Questionnaire.camera(q);
		// Answers are counted before submitting so that exactly one new one can be checked.
		int before = AppTestSupport.server().state().answers.size();
		q.findViewById(R.id.endTaskQuickCommit).performClick();
		// next asserts that the share screen was started by the submit.
		AppTestSupport.next(ShareTaskActivity.class);
		State st = AppTestSupport.server().state();
		assertEquals(before + 1, st.answers.size());
		String json = st.answers.get(st.answers.size() - 1).json;
		// The newest answer's JSON must hold the paged question's id and the chosen date.
		assertTrue(json, json.contains("\"qId\":\"1150101\"") && json.contains("2020/5/8"));
	}

	@Test
	public void anItemsPhotosArePickedInTheAlbumThenViewedAndDeleted() {
		// DeviceMedia puts each new picture first, so d2 is listed before d1.
		DeviceMedia media = DeviceMedia.install();
		media.picture("Camera", "d1.jpg");
		media.picture("Camera", "d2.jpg");
		QuestionActivity q = toCategoryPage("13900062004");
		ListView items = (ListView) page(q, "请检查以下品类").findViewById(R.id.sort_listview);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		QuestionPinleiActivity form = AppTestSupport.open(shadowOf(q).getNextStartedActivity());
		View questions = form.findViewById(R.id.dongtaiLayoutPinlei);
		// The first plain button in the form is its photo button; one camera photo is taken before
		// the album is opened with the negative button.
		Button photo = all(questions, Button.class).get(0);
		photo.performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Questionnaire.camera(form);
		photo.performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent album = shadowOf(form).getNextStartedActivity();
		BucketListActivity picker = AppTestSupport.open(album);
		// The form opens its own picker subclass.
		assertEquals(BucketListActivity_pinlei.class, picker.getClass());
		// The first tap opens the only album, Camera; the next two tick picture 0 (d2) and picture
		// 1 (d1).
		QuestionMediaTest.tap(picker, 0);
		QuestionMediaTest.tap(picker, 0);
		QuestionMediaTest.tap(picker, 1);
		picker.findViewById(R.id.bl_confirm).performClick();
		shadowOf(form).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// The thumbnail is the first child of the third child of the photo button's parent, so
		// this lookup depends on that layout.
		ImageView thumb = (ImageView) ((ViewGroup) ((ViewGroup) photo.getParent()).getChildAt(2)).getChildAt(0);
		thumb.performClick();
		Intent show = shadowOf(form).getNextStartedActivity();
		ImagesShow viewer = AppTestSupport.open(show);
		assertEquals(ImagesShow_pinlei.class, viewer.getClass());
		// The camera photo plus two picked pictures makes three.
		assertEquals("已选照片（3张）", ((TextView) viewer.findViewById(R.id.is_count)).getText().toString());
		ListView list = (ListView) viewer.findViewById(R.id.is_list);
		// Deleting row 1, once confirmed, removes d2, the first picked picture.
		list.getAdapter().getView(1, null, list).findViewById(R.id.is_delete).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("已选照片（2张）", ((TextView) viewer.findViewById(R.id.is_count)).getText().toString());
		// Back is found by its text; the viewer's result carries the remaining list to the form.
		AppTestSupport.viewWithText(viewer, viewer.getString(R.string.screens_back)).performClick();
		shadowOf(form).receiveResult(show, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		thumb.performClick();
		String image = shadowOf(form).getNextStartedActivity().getStringExtra("image");
		// The extra joins names with semicolons: the camera picture's name, then d1.jpg.
		assertTrue(image, image.matches("[^;]+\\.jpg;d1\\.jpg"));
	}

	@Test
	public void anEndConditionInAPagedQuestionEndsTheQuestionnaireAndSubmitsIt() {
		QuestionActivity q = toCategoryPage("13900062005");
		right(q);
		final int before = AppTestSupport.server().state().answers.size();
		// Choosing the third option on the paged page meets an end condition and raises this
		// dialog.
		all(page(q, "门店信息"), RadioButton.class).get(2).setChecked(true);
		assertEquals("根据您的回答，问卷到此结束，请立即提交", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Confirming finishes the questionnaire and the answer is sent in the background, so the
		// test polls the server for a new one.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(q.isFinishing());
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return AppTestSupport.server().state().answers.size() > before;
			}
		});
		State st = AppTestSupport.server().state();
		// The new answer must belong to the user who logged in.
		assertEquals(st.byPhone("13900062005").uId, st.answers.get(st.answers.size() - 1).uId);
	}

	@Test
	public void aPagedQuestionsPhotosArePickedInTheAlbumThenViewedAndDeleted() {
		// p2 is listed before p1, newest first.
		DeviceMedia media = DeviceMedia.install();
		media.picture("Camera", "p1.jpg");
		media.picture("Camera", "p2.jpg");
		QuestionActivity q = toCategoryPage("13900062006");
		right(q);
		// Same photo steps as in the item form, now on the questionnaire's own paged page.
		Button photo = all(page(q, "门店信息"), Button.class).get(0);
		photo.performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Questionnaire.camera(q);
		photo.performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent album = shadowOf(q).getNextStartedActivity();
		BucketListActivity picker = AppTestSupport.open(album);
		QuestionMediaTest.tap(picker, 0);
		QuestionMediaTest.tap(picker, 0);
		QuestionMediaTest.tap(picker, 1);
		picker.findViewById(R.id.bl_confirm).performClick();
		shadowOf(q).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ImageView thumb = (ImageView) ((ViewGroup) ((ViewGroup) photo.getParent()).getChildAt(2)).getChildAt(0);
		thumb.performClick();
		Intent show = shadowOf(q).getNextStartedActivity();
		String image = show.getStringExtra("image");
		// Before any deletion the viewer gets the camera picture, then p2, then p1.
		assertTrue(image, image.matches("[^;]+\\.jpg;p2\\.jpg;p1\\.jpg"));
		ImagesShow viewer = AppTestSupport.open(show);
		ListView list = (ListView) viewer.findViewById(R.id.is_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.is_delete).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// Leaving with the system back key also returns the reduced list.
		viewer.onBackPressed();
		shadowOf(q).receiveResult(show, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		thumb.performClick();
		// Only p2 is gone; the camera picture and p1 keep their order.
		assertEquals(image.replace("p2.jpg;", ""), shadowOf(q).getNextStartedActivity().getStringExtra("image"));
	}
}
