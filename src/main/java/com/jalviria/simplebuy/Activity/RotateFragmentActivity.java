package com.jalviria.simplebuy.Activity;

import android.content.pm.ActivityInfo;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jalviria.simplebuy.SimpleBuyApp;

/**
 * Base of the screens with an action bar: applies the portrait lock on each resume.
 */
public class RotateFragmentActivity extends SherlockFragmentActivity {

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

	/**
	 * Reloads what the screen shows; screens with data override it.
	 */
	public void refresh() {
	}
}
