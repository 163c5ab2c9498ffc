/*
 * Copies one cursor row into public fields by position, keeping both the numeric measure id from
 * column 2 and its text from column 4.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class HistoryEditStruct
{
	public String mName;
	public float mCount;
	public int mMeasureID;
	public float mPrice;
	public String mMeasure;
	
	public HistoryEditStruct(final Cursor pCursor)
	{
		mName = pCursor.getString(0);
		mCount = pCursor.getFloat(1);
		mMeasureID = pCursor.getInt(2);
		mPrice = pCursor.getFloat(3);
		mMeasure = pCursor.getString(4);
	}
}
