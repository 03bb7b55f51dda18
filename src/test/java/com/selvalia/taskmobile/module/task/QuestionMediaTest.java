/*
 * Exercises the questionnaire's media questions. These are photos from camera or album up to a
 * per-upload limit, the album picker's folders and ticks, the watermark on camera pictures,
 * scanned codes, audio picked or recorded and played, and video picked, recorded or handed back as
 * a MediaStore content URI that DeviceMedia answers. Each test opens the questionnaire on its
 * photo page with its own phone number and moves right to the page it needs. The camera, scanner
 * and picker replies are not produced by running those screens; the test reads their intents from
 * the shadow and answers with made-up results through receiveResult.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.Questionnaire.page;
import static com.selvalia.taskmobile.module.task.Questionnaire.press;
import static com.selvalia.taskmobile.module.task.Questionnaire.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;

@RunWith(RobolectricTestRunner.class)
public class QuestionMediaTest {

	private static TextView count(QuestionActivity q) {
		// The photo page's status text, which shows the limit and the uploaded and remaining
		// counts.
		return (TextView) page(q, "请拍摄门店照片").findViewById(R.id.textview);
	}

	@Test
	public void photosFromCameraAndAlbumAreCountedToTheirLimitAndCanBeDeleted() throws Exception {
		QuestionActivity q = Questionnaire.toPhotoPage("13900061001");
		assertEquals("单次最多可上传2张", count(q).getText().toString());
		View button = page(q, "请拍摄门店照片").findViewById(R.id.endTaskTakePhoto);
		button.performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Questionnaire.camera(q);
		assertEquals("已上传1张，还可上传1张", count(q).getText().toString());

		button.performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		// The negative button starts the album picker instead of the camera.
		Intent album = shadowOf(q).getNextStartedActivity();
		assertEquals(BucketListActivity.class.getName(), album.getComponent().getClassName());
		// A real picture file is written so the app can load what was picked.
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shop.jpg");
		Questionnaire.writePicture(picked);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picked.getPath());
		// Imitates the picker's reply: RESULT_PICKED with one path in img_path_list and
		// image_count 1.
		shadowOf(q).receiveResult(album, BucketListActivity.RESULT_PICKED,
				new Intent().putStringArrayListExtra("img_path_list", paths).putExtra("image_count", 1));
		assertEquals("已上传2张，还可上传0张", count(q).getText().toString());

		// At two photos the camera choice is refused with the limit toast.
		button.performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("照片数量已达上限", ShadowToast.getTextOfLatestToast());

		// upload_photo opens the viewer with the picture names joined by semicolons.
		page(q, "请拍摄门店照片").findViewById(R.id.upload_photo).performClick();
		Intent viewer = shadowOf(q).getNextStartedActivity();
		assertEquals(ImagesShow.class.getName(), viewer.getComponent().getClassName());
		String[] names = viewer.getStringExtra("image").split(";");
		assertEquals(2, names.length);
		// Returning only the second name stands for deleting the first, so the count drops back to
		// one.
		shadowOf(q).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("image", names[1]));
		assertEquals("已上传1张，还可上传1张", count(q).getText().toString());
	}

	/** Taps a cell of the album screen's grid. */
	static void tap(BucketListActivity picker, int position) {
		GridView grid = (GridView) picker.findViewById(R.id.bl_grid);
		// The row view is built fresh from the adapter, and the position doubles as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void theAlbumScreenListsTheDevicesAlbumsAndHandsBackThePicturesTickedWithinTheLimit() {
		DeviceMedia media = DeviceMedia.install();
		// DeviceMedia puts each new picture first, so its rows read s, c, b, a.
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" })
			media.picture("Camera", name);
		media.picture("Screenshots", "s.jpg");
		QuestionActivity q = Questionnaire.toPhotoPage("13900061006");
		page(q, "请拍摄门店照片").findViewById(R.id.endTaskTakePhoto).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent album = shadowOf(q).getNextStartedActivity();
		BucketListActivity picker = AppTestSupport.open(album);
		GridView grid = (GridView) picker.findViewById(R.id.bl_grid);
		// The first album cell must be Screenshots, with its picture count in brackets.
		assertEquals("Screenshots(1)", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.bl_item_text)).getText().toString());
		// Cell 1 is Camera; opening it sets the title, and the grid then holds c, b, a.
		tap(picker, 1);
		assertEquals("Camera", ((TextView) picker.findViewById(R.id.bl_title)).getText().toString());
		// Ticking c and b reaches the limit of two, so the tap on a only raises the limit toast.
		for (int i = 0; i < 3; i++)
			tap(picker, i);
		assertEquals("照片数量已达上限", ShadowToast.getTextOfLatestToast());
		// Unticking c frees a place, so a can be ticked and the confirm label shows 2.
		tap(picker, 0);
		tap(picker, 2);
		assertEquals("确定(2)", ((TextView) picker.findViewById(R.id.bl_confirm)).getText().toString());
		picker.findViewById(R.id.bl_confirm).performClick();
		assertTrue(picker.isFinishing());
		ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("img_path_list");
		// Paths come back in tick order: b, then a.
		assertTrue(picked.get(0).endsWith("Camera/b.jpg") && picked.get(1).endsWith("Camera/a.jpg"));
		shadowOf(q).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("已上传2张，还可上传0张", count(q).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCameraPictureIsWatermarkedWithPlaceAndTimeUnlessTheTaskSaysNot() throws Exception {
		// The first picture must gain bright pixels; the second questionnaire, opened with the
		// extra "0" argument, must leave its picture fully dark.
		assertTrue(brightPixels(cameraPicture(Questionnaire.toPhotoPage("13900061002"))) > 0);
		assertEquals(0, brightPixels(cameraPicture(Questionnaire.toPhotoPage("13900061005", "0"))));
	}

	/** Takes a (black) picture with the camera on the photo page; returns the picture the app kept. */
	private static File cameraPicture(QuestionActivity q) {
		// Stores an address under Address in the MY_GPS_ADDRESS preferences before the photo is
		// taken.
		q.getSharedPreferences("MY_GPS_ADDRESS", 0).edit().putString("Address", "上海市南京东路1号").commit();
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		File photo = null;
		// The kept picture is taken to be the most recently modified file in SAVE_PICTURES; with
		// >=, a later-listed file wins a tie.
		for (File f : new File(SysCons.SAVE_PICTURES).listFiles())
			if (photo == null || f.lastModified() >= photo.lastModified())
				photo = f;
		return photo;
	}

	/** The white pixels in a picture (the camera's own picture here is black). */
	static int brightPixels(File picture) {
		Bitmap b = BitmapFactory.decodeFile(picture.getPath());
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.red(b.getPixel(x, y)) > 128)
					n++;
		return n;
	}

	@Test
	public void aScannedCodeMustBeOneTheQuestionExpects() {
		QuestionActivity q = Questionnaire.toPhotoPage("13900061003");
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		right(q);
		View scanPage = page(q, "请扫描商品条码");
		scanPage.findViewById(R.id.twoCode).performClick();
		// The scan button starts the zxing CaptureActivity, whose reply carries the code in the
		// content extra.
		Intent scan = shadowOf(q).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// A code the question does not accept raises a dialog offering to scan again.
		shadowOf(q).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("content", "XX-999"));
		AlertDialog wrong = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("该二维码不属于本题，是否重新扫描？", shadowOf(wrong).getMessage().toString());
		// Positive restarts the scanner; an accepted code is then shown on the page.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent again = shadowOf(q).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), again.getComponent().getClassName());
		shadowOf(q).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("content", "TM-002"));
		assertEquals("TM-002", ((TextView) scanPage.findViewById(R.id.twoCodeInfo)).getText().toString());
	}

	/** The drawable the play button shows: R.drawable.stop while playing. */
	private static int playButton(View audioPage) {
		// Reads back the resource id the button's drawable was created from.
		return shadowOf(((ImageView) audioPage.findViewById(R.id.audioPlay)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void audioAndVideoArePickedOrRecorded() throws Exception {
		QuestionActivity q = Questionnaire.toPhotoPage("13900061004");
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		right(q);
		right(q);
		View audioPage = page(q, "请录一段店员的介绍");
		audioPage.findViewById(R.id.recordAudio).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent pick = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
		File audio = new File(Environment.getExternalStorageDirectory(), "Music/intro.amr");
		audio.getParentFile().mkdirs();
		// A few bytes are enough, since playback goes through ShadowMediaPlayer.
		Files.write(audio.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(q).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
		assertEquals(View.VISIBLE, audioPage.findViewById(R.id.audioPlay).getVisibility());
		// ShadowMediaPlayer needs info registered for a data source before it plays it; here a
		// length of 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		audioPage.findViewById(R.id.audioPlay).performClick();
		// The first click starts playback and shows the stop drawable; the second stops it.
		assertEquals(R.drawable.stop, playButton(audioPage));
		audioPage.findViewById(R.id.audioPlay).performClick();
		assertEquals(R.drawable.play, playButton(audioPage));

		audioPage.findViewById(R.id.recordAudio).performClick();
		// Positive starts recording; advancing the main looper two seconds moves the timer to
		// 00:00:02.
		press(AlertDialog.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("00:00:02", ((TextView) audioPage.findViewById(R.id.audiotime)).getText().toString());
		// A second tap stops recording; the newest file in ARECORD_DIR is taken as the recording.
		audioPage.findViewById(R.id.recordAudio).performClick();
		File recording = null;
		for (File f : new File(SysCons.ARECORD_DIR).listFiles())
			if (recording == null || f.lastModified() >= recording.lastModified())
				recording = f;
		assertTrue(recording.getName().startsWith("recording_"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		audioPage.findViewById(R.id.audioPlay).performClick();
		assertEquals(R.drawable.stop, playButton(audioPage));
		// One move right reaches the video page, with the counter at 13.
		right(q);
		assertEquals("13", Questionnaire.counter(q));

		View videoPage = page(q, "请拍一段店内视频");
		videoPage.findViewById(R.id.recordVideo).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Intent video = shadowOf(q).getNextStartedActivity();
		assertEquals("video/*", video.getType());
		File clip = new File(Environment.getExternalStorageDirectory(), "Movies/shop.mp4");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[] { 4, 5, 6 });
		shadowOf(q).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		// mediaPlay opens the clip with ACTION_VIEW at the same path.
		videoPage.findViewById(R.id.mediaPlay).performClick();
		Intent play = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(clip.getPath(), play.getData().getPath());
	}

	@Test
	public void aRecordedVideoComesBackFromTheCameraAppAsAMediaStoreItemAndPlays() throws Exception {
		// The provider must be installed so the content URI the camera app returns can be
		// resolved.
		DeviceMedia media = DeviceMedia.install();
		QuestionActivity q = Questionnaire.toPhotoPage("13900061007");
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		for (int i = 0; i < 3; i++)
			right(q);
		View videoPage = page(q, "请拍一段店内视频");
		videoPage.findViewById(R.id.recordVideo).performClick();
		// The negative button launches the camera app with ACTION_VIDEO_CAPTURE.
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent camera = shadowOf(q).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_0001.mp4");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[] { 7, 8, 9 });
		// media.video lists the file and returns its content URI; as the first video it gets id 1,
		// which query maps back to index 0 and its DATA path.
		shadowOf(q).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(media.video(clip)));
		videoPage.findViewById(R.id.mediaPlay).performClick();
		// The play intent must point at the file path looked up through the provider, not at the
		// content URI.
		assertEquals(clip.getPath(), shadowOf(q).getNextStartedActivity().getData().getPath());
	}
}
