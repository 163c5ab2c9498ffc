package com.jalviria.simplebuy.Activity;

import android.app.Activity;

/**
 * Base of the older form screens: applies the portrait lock on each resume.
 */
public class RotateActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		RotateFragmentActivity.applyOrientationLock(this);
	}
}
