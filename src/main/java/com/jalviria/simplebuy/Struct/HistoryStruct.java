/*
 * Copies an id, name and measure text from cursor columns 0 to 2.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class HistoryStruct
{
	public int mID;
	public String mName;
	public String mMeasure;
	
	public HistoryStruct(final Cursor pCursor)
	{
		mID = pCursor.getInt(0);
		mName = pCursor.getString(1);
		mMeasure = pCursor.getString(2);
	}
}
