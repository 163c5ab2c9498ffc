/*
 * Holds one indexed status: the constructor fixes the index and clears date and list, then
 * setStatus fills id, date and list from a record's fields and logs them.
 */
package com.jalviria.simplebuy.Struct;

import android.util.Log;

import com.dropbox.sync.android.DbxRecord;

public class DropboxBackupStatusStruct
{
	public String mId = "";
	public int mIndex;
	public String mDate;
	public int mList;

	public DropboxBackupStatusStruct(int pIndex)
	{
		mIndex = pIndex;
		mDate = null;
		mList = 0;
	}
	
	public void setStatus(DbxRecord pRecord)
	{
        mId = pRecord.getId();
        mDate = pRecord.getString("sdate");
        // The record's long value is narrowed to int by the cast.
        mList = (int) pRecord.getLong("slist");

        Log.d("api", "index = " + mId);
        Log.d("api", "date = " + mDate);
        Log.d("api", "list = " + mList);
	}
}
