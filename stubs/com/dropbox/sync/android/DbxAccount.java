package com.dropbox.sync.android;

import android.content.Context;

/**
 * Stand-in for a linked account of the Dropbox Sync API: the local account that
 * DbxAccountManager links, with its user id and name.
 */
public class DbxAccount {
	final Context mContext;
	private final String mUserId;

	DbxAccount(Context pContext, String pUserId) {
		mContext = pContext;
		mUserId = pUserId;
	}

	public DbxAccountInfo getAccountInfo() {
		return new DbxAccountInfo("Local account");
	}

	public String getUserId() {
		return mUserId;
	}
}
