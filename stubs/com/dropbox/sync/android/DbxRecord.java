package com.dropbox.sync.android;

import java.util.HashMap;

/**
 * Stand-in for a record of the Dropbox Sync API datastore: named values under an id in a table.
 */
public class DbxRecord {
	private final HashMap<String, HashMap<String, Object>> mRecords;
	private final String mId;

	DbxRecord(HashMap<String, HashMap<String, Object>> pRecords, String pId) {
		mRecords = pRecords;
		mId = pId;
	}

	public String getId() {
		return mId;
	}

	public String getString(String pName) {
		return (String) mRecords.get(mId).get(pName);
	}

	public long getLong(String pName) {
		return ((Number) mRecords.get(mId).get(pName)).longValue();
	}

	public double getDouble(String pName) {
		return ((Number) mRecords.get(mId).get(pName)).doubleValue();
	}

	public void set(String pName, long pValue) {
		mRecords.get(mId).put(pName, pValue);
	}

	public void set(String pName, String pValue) {
		mRecords.get(mId).put(pName, pValue);
	}

	public void deleteRecord() {
		mRecords.remove(mId);
	}
}
