/*
 * Copies one cursor row into public fields by column position 0 to 5, and keeps the measure as a
 * numeric id rather than its text.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class GoodsNewStruct
{
	public int mID;
	public String mName;
	public float mCount;
	public int mMeasureID;
	public float mPrice;
	public String mComment;
	
	public GoodsNewStruct(final Cursor pCursor)
	{
		mID = pCursor.getInt(0);
		mName = pCursor.getString(1);
		mCount = pCursor.getFloat(2);
		mMeasureID = pCursor.getInt(3);
		mPrice = pCursor.getFloat(4);
		mComment = pCursor.getString(5);
	}
}
