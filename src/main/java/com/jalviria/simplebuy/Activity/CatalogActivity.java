/*
 * Main screen. It shows the catalog pages from the TABS_CATALOG group in a swipeable pager, and on
 * every resume reloads the user's preferences into SimpleBuyApp's static fields, which other code
 * reads. It tracks the visible page so refresh() can ask the PageAdapter to reload just that page.
 * The action bar offers add, settings and about, each opening its own activity. A news dialog
 * built from two string arrays appears when DataSource.getNews() returns true.
 */
package com.jalviria.simplebuy.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.Adapter.PageAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CatalogActivity extends RotateFragmentActivity implements View.OnCreateContextMenuListener {

	PageAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
    private String mNews;
    /**
     * Index of the page the user last selected; it stays 0, the first page, until the user changes
     * page.
     */
    private int mPageCurrent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.slider);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);


		mAdapter = new PageAdapter(this, SBConstant.TABS_CATALOG, getSupportFragmentManager(), null);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The listener goes on the indicator, not the pager, because the indicator takes over as
		// the pager's page-change listener and forwards events to this one.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override			public void onPageSelected(int position) {
				mPageCurrent = position;
			}
			@Override			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	protected void onResume() {
		// The settings are read on every resume rather than once in onCreate, so changes made in
		// OptionsActivity take effect as soon as the user comes back to this screen.
		super.onResume();
		// Формат чисел
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		// A fixed '.' separator formats prices the same in every locale. The '#.##' pattern drops
		// trailing zeros, so 3.10 prints as 3.1 and 2.0 prints as 2.
		otherSymbols.setDecimalSeparator('.');
		SimpleBuyApp.mNumFormat = new DecimalFormat("#.##", otherSymbols);

		// Настройки приложения
		SimpleBuyApp.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// R.string.lang holds a number for each locale: 1 selects Russian and any other number
		// selects English. A non-numeric value makes Integer.valueOf throw NumberFormatException.
		if(Integer.valueOf(getString(R.string.lang)) == 1){
			SimpleBuyApp.mLang = SimpleBuyApp.LANG_RU;
		}else{
			SimpleBuyApp.mLang = SimpleBuyApp.LANG_EN;
		}
		// These list preferences are stored as strings, so each is parsed to an int, with "1" used
		// when the key is unset. A stored value that is not numeric throws here.
		SimpleBuyApp.mFlagTheme = Integer.parseInt(SimpleBuyApp.mPrefs.getString(getString(R.string.opt_theme), "1"));
		SimpleBuyApp.mFlagHeadSize = Integer.parseInt(SimpleBuyApp.mPrefs.getString(getString(R.string.opt_head_size), "1"));
		SimpleBuyApp.mFlagSort = Integer.parseInt(SimpleBuyApp.mPrefs.getString(getString(R.string.opt_sort), "1"));
		SimpleBuyApp.mFlagProductDown = SimpleBuyApp.mPrefs.getBoolean(getString(R.string.opt_product_down), false);
		SimpleBuyApp.mFlagListSort = Integer.parseInt(SimpleBuyApp.mPrefs.getString(getString(R.string.opt_list_sort), "1"));
		SimpleBuyApp.mFlagGoodsTab = Integer.parseInt(SimpleBuyApp.mPrefs.getString(getString(R.string.opt_goods_tab), "1"));
		SimpleBuyApp.mFlagViewPrice = SimpleBuyApp.mPrefs.getBoolean(getString(R.string.opt_price), true);
		SimpleBuyApp.mFlagViewStatus = SimpleBuyApp.mPrefs.getBoolean(getString(R.string.opt_status), true);
		SimpleBuyApp.mFlagViewComment = SimpleBuyApp.mPrefs.getBoolean(getString(R.string.opt_comment), false);
		SimpleBuyApp.mFlagExportPrice = SimpleBuyApp.mPrefs.getBoolean(getString(R.string.opt_export_price), true);
		SimpleBuyApp.mFlagExportData = Integer.parseInt(SimpleBuyApp.mPrefs.getString(getString(R.string.opt_export_data), "1"));
		SimpleBuyApp.mFlagScreenLock = SimpleBuyApp.mPrefs.getBoolean(getString(R.string.opt_screen_lock), false);
		SimpleBuyApp.mFlagOrientationLock = SimpleBuyApp.mPrefs.getBoolean(getString(R.string.opt_orientation_lock), false);

		// An empty currency makes getCostWithCurrency add nothing. Position 0 is
		// OPT_CURRENCY_POS_LEFT.
		SimpleBuyApp.mCurrency = SimpleBuyApp.mPrefs.getString(getString(R.string.opt_currency), "");
		SimpleBuyApp.mCurrencyPos = SimpleBuyApp.mPrefs.getInt(getString(R.string.opt_currency_position), 0);

		// Applied again now that the lock setting has been read.
		applyOrientationLock(this);

		// showDialog keeps the dialog created by onCreateDialog, so the news text is built only
		// once per activity instance.
		if(DataSource.getNews()){
			showDialog(SBConstant.DIALOG_NEWS);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Add is always shown in the action bar. Settings and about go to the overflow menu.
		menu.add(0, SBConstant.MENU_ACTION_ADD, 0, R.string.btn_add).setIcon(R.drawable.ic_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, SBConstant.MENU_OPTIONS, 0, R.string.menu_settings).setIcon(R.drawable.ic_preference).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(0, SBConstant.MENU_ABOUT, 0, R.string.menu_about).setIcon(R.drawable.ic_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public void refresh() {
		// Only the page on screen is reloaded, using the index kept by the page-change listener.
		mAdapter.refresh(mPageCurrent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every handled item breaks out to the shared 'return true'. Unknown ids go to the
		// superclass.
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		case SBConstant.MENU_ACTION_ADD:
		{
			Intent i = CatalogNewActivity.createIntent(this);
			startActivity(i);
			break;
		}
		case SBConstant.MENU_BACKUP:
		{
			break;
		}
		case SBConstant.MENU_OPTIONS:
		{
			Intent i = new Intent();
			i.setClass(this, OptionsActivity.class);
			startActivity(i);
			break;
		}
		case SBConstant.MENU_ABOUT:
		{
			Intent i = AboutActivity.createIntent(this);
			startActivity(i);
			break;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// For any id other than DIALOG_NEWS this returns null, meaning no dialog is created.
		Dialog dialog = null;
		switch (id) {
		case SBConstant.DIALOG_NEWS: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String[] caption = getResources().getStringArray(R.array.version_caption);
			String[] value = getResources().getStringArray(R.array.version_value);
			StringBuffer msg = new StringBuffer();
			int len = caption.length;
			// Pairs each caption with the value at the same index, one per line. For example,
			// captions {A,B} and values {x,y} give "A\nx\nB\ny\n". The value array needs at least
			// as many items as the caption array.
			for(int i=0; i < len; i++){
				msg.append(caption[i]).append('\n').append(value[i]).append('\n');
			}
			builder.setMessage(msg.toString());
			builder.setTitle(R.string.head_news);
			// Rate opens the app_link string as an ACTION_VIEW intent and leaves it to whichever
			// app handles that URI.
			builder.setPositiveButton(R.string.btn_rate, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(getString(R.string.app_link)));
					startActivity(intent);
				}
			});
			builder.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			// Back cannot dismiss this dialog; only its two buttons close it.
			builder.setCancelable(false);
			dialog = builder.create();
			break;
		}
		}
		return dialog;
	}

}
