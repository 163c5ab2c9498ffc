package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a table of the Dropbox Sync API datastore (see DbxDatastore): records by id.
 */
public class DbxTable {
	private final HashMap<String, HashMap<String, Object>> mRecords;

	DbxTable(HashMap<String, HashMap<String, Object>> pRecords) {
		mRecords = pRecords;
	}

	public QueryResult query() throws DbxException {
		return query(new DbxFields());
	}

	/**
	 * The records that hold every given value under its name.
	 */
	public QueryResult query(DbxFields pFields) throws DbxException {
		List<DbxRecord> list = new ArrayList<DbxRecord>();
		for (Map.Entry<String, HashMap<String, Object>> entry : mRecords.entrySet()) {
			if (entry.getValue().entrySet().containsAll(pFields.mValues.entrySet())) {
				list.add(new DbxRecord(mRecords, entry.getKey()));
			}
		}
		return new QueryResult(list);
	}

	public void insert(DbxFields pFields) {
		// Returns nothing in this stub, unlike the Dropbox Sync API, whose insert returns the new
		// record.
		mRecords.put(UUID.randomUUID().toString(), new HashMap<String, Object>(pFields.mValues));
	}

	public DbxRecord getOrInsert(String pId) throws DbxException {
		if (!mRecords.containsKey(pId)) {
			mRecords.put(pId, new HashMap<String, Object>());
		}
		return new DbxRecord(mRecords, pId);
	}

	public static class QueryResult {
		private final List<DbxRecord> mList;

		QueryResult(List<DbxRecord> pList) {
			mList = pList;
		}

		public boolean hasResults() {
			return !mList.isEmpty();
		}

		public List<DbxRecord> asList() {
			return mList;
		}
	}
}
