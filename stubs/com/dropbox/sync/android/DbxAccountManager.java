package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the account manager of the Dropbox Sync API, which no registry serves. A sign-in
 * with no network: startLink links one local account at once and unlink drops it; the link is kept
 * in the app's preferences. The app key and secret are not used.
 */
public class DbxAccountManager {
	private final Context mContext;

	private DbxAccountManager(Context pContext) {
		mContext = pContext;
	}

	public static DbxAccountManager getInstance(Context pContext, String pAppKey, String pAppSecret) {
		return new DbxAccountManager(pContext.getApplicationContext());
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("dbx_account", Context.MODE_PRIVATE);
	}

	public boolean hasLinkedAccount() {
		return prefs().getBoolean("linked", false);
	}

	public DbxAccount getLinkedAccount() {
		return hasLinkedAccount() ? new DbxAccount(mContext, "local") : null;
	}

	/**
	 * Links at once; the caller sees it when it next reads the link state.
	 */
	public void startLink(Activity pActivity, int pRequestCode) {
		prefs().edit().putBoolean("linked", true).commit();
	}

	public void unlink() {
		prefs().edit().putBoolean("linked", false).commit();
	}
}
