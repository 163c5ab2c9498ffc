/*
 * Shows the about screens as swipeable pages. onCreate builds a PageAdapter for the TABS_ABOUT
 * group, attaches it to the ViewPager, then links a title indicator to that pager so the titles
 * follow swipes. The action-bar home button closes the screen.
 */
package com.jalviria.simplebuy.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.Adapter.PageAdapter;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

public class AboutActivity extends RotateFragmentActivity {

	public static final int DIALOG_LAST_CHANGES = 101;

	PageAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.slider);

		mAdapter = new PageAdapter(this, SBConstant.TABS_ABOUT, getSupportFragmentManager(), null);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
		// The pager must already have its adapter here, because TitlePageIndicator.setViewPager
		// throws if the pager has none.
		mIndicator.setViewPager(mPager);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, AboutActivity.class);
		// With CLEAR_TOP, if an instance is already in the task, the activities above it are
		// finished instead of a second copy being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
            finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
