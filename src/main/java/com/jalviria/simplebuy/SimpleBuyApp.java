/*
 * Application class that opens the database through DataSource when the process starts and closes
 * it in onTerminate. It also holds app-wide settings as static fields. CatalogActivity.onResume
 * fills them from shared preferences; until then they keep Java defaults (null, 0, false).
 * getCostWithCurrency combines mNumFormat, mCurrency and mCurrencyPos to format prices.
 */
package com.jalviria.simplebuy;

import android.app.Application;
import android.content.SharedPreferences;

import com.jalviria.simplebuy.DB.DataSource;

import java.text.DecimalFormat;

public class SimpleBuyApp extends Application {
	/**
	 * Values stored in mLang. CatalogActivity picks LANG_RU when R.string.lang is 1.
	 */
	public static final String LANG_EN = "mEN";
	public static final String LANG_RU = "mRU";

	public static final int OPT_CURRENCY_POS_LEFT = 0;
	public static final int OPT_CURRENCY_POS_RIGHT = 1;

	public static final int OPT_SORT_ORDER_ADD = 1;
	public static final int OPT_SORT_ORDER_REVERSE = 2;
	public static final int OPT_SORT_ALPHABETIC = 3;

	public static final int OPT_LIST_STATE_AND_DATE = 1;
	public static final int OPT_LIST_DATE = 2;
	public static final int OPT_LIST_ALPHABETIC = 3;

	/**
	 * The order is reversed here: NON_BUY is 1, the default CatalogActivity reads from
	 * preferences, and ALL is 2.
	 */
	public static final int OPT_EXPORT_DATA_ALL = 2;
	public static final int OPT_EXPORT_DATA_NON_BUY = 1;

	public static SharedPreferences mPrefs;
	public static int mFlagTheme;
	public static int mFlagHeadSize;
	public static int mFlagSort;
	public static boolean mFlagProductDown;
	public static int mFlagListSort;
	public static int mFlagGoodsTab;
	public static boolean mFlagViewPrice;
	public static boolean mFlagViewStatus;
	public static boolean mFlagViewComment;
	public static boolean mFlagExportPrice;
	public static int mFlagExportData;
	public static boolean mFlagScreenLock;
	public static boolean mFlagOrientationLock;
	public static String mLang;
	public static DecimalFormat mNumFormat;
	public static String mCurrency;
	public static int mCurrencyPos;


	@Override
	public void onCreate() {
		super.onCreate();
		DataSource.open(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		DataSource.close();
		super.onTerminate();
	}

	/**
	 * Position 0 puts the symbol first, so with mCurrency '$' the value '5' becomes '$5'. Any
	 * other position appends the symbol, giving '5$'.
	 */
	public static String getCostWithCurrency(String pVal){
		if(mCurrencyPos == OPT_CURRENCY_POS_LEFT){
			return mCurrency + pVal;
		}else{
			return pVal + mCurrency;
		}
	}

	/**
	 * Requires mNumFormat to be set first, which CatalogActivity.onResume does. 3.5f becomes '3.5'
	 * and 2.0f becomes '2' before the symbol is added.
	 */
	public static String getCostWithCurrency(float pVal){
		return getCostWithCurrency(mNumFormat.format(pVal));
	}

}
