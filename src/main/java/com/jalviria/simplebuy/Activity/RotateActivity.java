package com.jalviria.simplebuy.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.jalviria.simplebuy.SimpleBuyApp;

/**
 * Base of the older form screens: applies the portrait lock on each resume.
 */
public class RotateActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// Portrait when locked, otherwise the rotation follows the sensor.
		if (SimpleBuyApp.mFlagOrientationLock) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
}
