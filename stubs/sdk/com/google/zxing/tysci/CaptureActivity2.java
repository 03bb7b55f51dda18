// Stand-in for the code-scan screen CaptureActivity2 (camera device): the same screen as CaptureActivity.
package com.google.zxing.tysci;

import com.google.zxing.client.android.CaptureActivity;

public class CaptureActivity2 extends CaptureActivity {
}
