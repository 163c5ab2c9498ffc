package com.dropbox.sync.android;

/**
 * Stand-in for the account details of the Dropbox Sync API: the name shown for an account.
 */
public class DbxAccountInfo {
	public final String displayName;

	DbxAccountInfo(String pDisplayName) {
		displayName = pDisplayName;
	}
}
