/*
 * Holds current and maximum cost and count, read from one cursor row at fixed column positions 0
 * to 3.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class CatalogStatusStruct
{
	public float mCostCur;
	public float mCostMax;
	public int mCountCur;
	public int mCountMax;

	public CatalogStatusStruct(final Cursor pCursor)
	{
		mCostCur = pCursor.getFloat(0);
		mCostMax = pCursor.getFloat(1);
		mCountCur = pCursor.getInt(2);
		mCountMax = pCursor.getInt(3);
	}
}
