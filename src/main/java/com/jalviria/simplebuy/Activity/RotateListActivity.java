package com.jalviria.simplebuy.Activity;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;

import com.jalviria.simplebuy.SimpleBuyApp;

/**
 * Base of the older list screens: applies the portrait lock on each resume.
 */
public class RotateListActivity extends ListActivity {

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
