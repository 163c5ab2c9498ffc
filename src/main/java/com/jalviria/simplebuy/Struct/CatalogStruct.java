/*
 * Copies one nine-column cursor row into public fields by position, so the query's column order
 * must match indexes 0 to 8.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class CatalogStruct
{
	public int mID;
	public String mName;
	public String mDate;
	public boolean mFlagPrice;
	public float mCost;
	public float mSum;
	public int mCountCur;
	public int mCountMax;
	public boolean mFlagFavorites;
	
	public CatalogStruct(final Cursor pCursor)
	{
		mID = pCursor.getInt(0);
		mName = pCursor.getString(1);
		mDate = pCursor.getString(2);
		// Only a stored 1 sets a flag; 0, 2 or any other value reads as false.
		mFlagPrice = pCursor.getInt(3) == 1;
		mCost = pCursor.getFloat(4);
		mSum = pCursor.getFloat(5);
		mCountCur = pCursor.getInt(6);
		mCountMax = pCursor.getInt(7);
		mFlagFavorites = pCursor.getInt(8) == 1;
	}
}
