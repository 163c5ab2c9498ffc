/*
 * Hosts the backup pages from the TABS_BACKUP group in a swipeable pager with a title indicator,
 * and passes the result of a Dropbox account link on to those pages. Results that come back under
 * REQUEST_LINK_TO_DBX become ACT_LINK_OK or ACT_LINK_ERROR and reach the PageAdapter through
 * setAction. Other request codes go to the superclass. The home button finishes the screen.
 */
package com.jalviria.simplebuy.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.dropbox.sync.android.DbxAccountManager;
import com.jalviria.simplebuy.Adapter.PageAdapter;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

public class BackupActivity extends RotateFragmentActivity {

	/**
	 * Codes handed to PageAdapter.setAction so the pages learn whether the account link worked.
	 */
	public static final int ACT_LINK_OK = 10;
	public static final int ACT_LINK_ERROR = 11;

    final static public String APP_KEY = "YOUR_APP_KEY";
    final static public String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * onActivityResult treats only results carrying this request code as the outcome of a Dropbox
     * link.
     */
    final static public int REQUEST_LINK_TO_DBX = 0;

	PageAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
    private DbxAccountManager mDbxAcctMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.slider);

		mAdapter = new PageAdapter(this, SBConstant.TABS_BACKUP, getSupportFragmentManager(), null);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LINK_TO_DBX) {
			if (resultCode == RESULT_OK) {
				mAdapter.setAction(ACT_LINK_OK);
			} else {
	            // Any result other than RESULT_OK, including the user cancelling, counts as a
	            // failed link.
	            mAdapter.setAction(ACT_LINK_ERROR);
			}
		} else {
			// Results for other requests are left to the superclass so they are not mistaken for a
			// link outcome.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, BackupActivity.class);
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
