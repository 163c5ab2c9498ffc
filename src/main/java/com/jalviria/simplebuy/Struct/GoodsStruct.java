/*
 * Copies one seven-column cursor row into public fields by position; the buy flag stays a raw
 * integer rather than a boolean, and the measure is text.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class GoodsStruct
{
	public int mID;
	public String mName;
	public float mCount;
	public String mMeasure;
	public int mFlagBuy;
	public float mCost;
	public String mComment;
	
	public GoodsStruct(final Cursor pCursor)
	{
		mID = pCursor.getInt(0);
		mName = pCursor.getString(1);
		mCount = pCursor.getFloat(2);
		mMeasure = pCursor.getString(3);
		mFlagBuy = pCursor.getInt(4);
		mCost = pCursor.getFloat(5);
		mComment = pCursor.getString(6);
	}
}
