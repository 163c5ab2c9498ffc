package com.dropbox.sync.android;

import java.util.HashMap;

/**
 * Stand-in for a set of named values of the Dropbox Sync API, for inserts and queries. Whole
 * numbers are kept as long and the others as double, so that equal values compare equal.
 */
public class DbxFields {
	final HashMap<String, Object> mValues = new HashMap<String, Object>();

	public DbxFields set(String pName, long pValue) {
		mValues.put(pName, pValue);
		return this;
	}

	public DbxFields set(String pName, double pValue) {
		mValues.put(pName, pValue);
		return this;
	}

	public DbxFields set(String pName, String pValue) {
		mValues.put(pName, pValue);
		return this;
	}
}
