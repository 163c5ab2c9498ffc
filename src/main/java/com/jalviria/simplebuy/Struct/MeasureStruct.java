/*
 * Copies an id, coefficient and name from cursor columns 0 to 2 into public fields.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class MeasureStruct
{
	public int mID;
	public float mCoef;
	public String mName;
	
	public MeasureStruct(final Cursor pCursor)
	{
		mID = pCursor.getInt(0);
		mCoef = pCursor.getFloat(1);
		mName = pCursor.getString(2);
	}
}
