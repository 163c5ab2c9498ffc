package com.jalviria.simplebuy.Activity;

import android.app.ListActivity;

/**
 * Base of the older list screens: applies the portrait lock on each resume.
 */
public class RotateListActivity extends ListActivity {

	@Override
	protected void onResume() {
		super.onResume();
		RotateFragmentActivity.applyOrientationLock(this);
	}
}
