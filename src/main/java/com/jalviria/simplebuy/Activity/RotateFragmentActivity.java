package com.jalviria.simplebuy.Activity;

import android.app.Activity;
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
		applyOrientationLock(this);
	}

	/**
	 * Portrait when locked, otherwise the rotation follows the sensor.
	 */
	static void applyOrientationLock(Activity pActivity) {
		if (SimpleBuyApp.mFlagOrientationLock) {
			pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Reloads what the screen shows; screens with data override it.
	 */
	public void refresh() {
	}
}
