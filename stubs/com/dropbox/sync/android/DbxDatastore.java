package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Stand-in for the datastore of the Dropbox Sync API, kept on the device instead of Dropbox's
 * servers: named tables of records, held in memory while open and written by sync() and close() to
 * one file per account in the app's files dir, which the next openDefault reads. A closed datastore
 * cannot be used.
 */
public class DbxDatastore {
	private final File mFile;
	private HashMap<String, HashMap<String, HashMap<String, Object>>> mTables;

	private DbxDatastore(File pFile, HashMap<String, HashMap<String, HashMap<String, Object>>> pTables) {
		mFile = pFile;
		mTables = pTables;
	}

	@SuppressWarnings("unchecked")
	public static DbxDatastore openDefault(DbxAccount pAccount) throws DbxException {
		File file = new File(pAccount.mContext.getFilesDir(), "dbx_" + pAccount.getUserId() + ".dat");
		if (!file.exists()) {
			return new DbxDatastore(file, new HashMap<String, HashMap<String, HashMap<String, Object>>>());
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return new DbxDatastore(file, (HashMap<String, HashMap<String, HashMap<String, Object>>>) in.readObject());
		} catch (IOException | ClassNotFoundException e) {
			throw new DbxException(e);
		}
	}

	private HashMap<String, HashMap<String, HashMap<String, Object>>> tables() {
		if (mTables == null) {
			throw new IllegalStateException("Datastore is closed");
		}
		return mTables;
	}

	public DbxTable getTable(String pName) {
		if (!tables().containsKey(pName)) {
			mTables.put(pName, new HashMap<String, HashMap<String, Object>>());
		}
		return new DbxTable(mTables.get(pName));
	}

	public void sync() throws DbxException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
			out.writeObject(tables());
		} catch (IOException e) {
			throw new DbxException(e);
		}
	}

	public void close() {
		try {
			sync();
		} catch (DbxException e) {
			e.printStackTrace();
		}
		mTables = null;
	}
}
