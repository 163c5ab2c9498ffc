package com.dropbox.sync.android;

/**
 * Stand-in for the checked error of the Dropbox Sync API; here it reports a datastore file that
 * cannot be read or written.
 */
public class DbxException extends Exception {
	DbxException(Throwable pCause) {
		super(pCause);
	}
}
