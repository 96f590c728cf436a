// Stand-in for the ZXing barcode scanner screen (its Android app is served by no registry).
// There is no camera to scan with, so the screen ends at once with RESULT_CANCELED and no code.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * 扫描二维码的页面。
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
