// Stand-in for the code-scan screen CaptureActivity2 (camera device): finishes at once with the code a test set, else as cancelled.
package com.google.zxing.tysci;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity2 extends Activity {
	/** Test hook: the scanned text returned in the "content" extra; null means the user cancels. */
	public static String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (content == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("content", content));
		}
		finish();
	}
}
