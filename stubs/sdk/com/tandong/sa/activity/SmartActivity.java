// Replacement for the SmartAndroid (com.tandong.sa) base activity: a plain Activity.
package com.tandong.sa.activity;

import android.app.Activity;

public class SmartActivity extends Activity {
}
