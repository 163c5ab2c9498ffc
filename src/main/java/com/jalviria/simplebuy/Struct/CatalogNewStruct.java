/*
 * Copies one cursor row into public fields by column position, and treats a stored integer of
 * exactly 1 as true for each flag.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class CatalogNewStruct
{
	public int mID;
	public String mName;
	public boolean mFlagPrice;
	public boolean mFlagFavorites;
	
	public CatalogNewStruct(final Cursor pCursor)
	{
		mID = pCursor.getInt(0);
		mName = pCursor.getString(1);
		mFlagPrice = pCursor.getInt(2) == 1;
		mFlagFavorites = pCursor.getInt(3) == 1;
	}
}
