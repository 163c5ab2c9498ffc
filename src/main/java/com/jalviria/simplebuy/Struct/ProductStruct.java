/*
 * Holds one product row read from a cursor, with the measure as text, plus a buy flag and a cost.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class ProductStruct {
    public String mName;
    public float mCount;
    public String mMeasure;
    public int mID;
    public int mFlagBuy;
    public float mCost;

    public ProductStruct(Cursor pCursor)
    {
        // Columns are read by position, so the query must select these six in this order.
        this.mID = pCursor.getInt(0);
        this.mName = pCursor.getString(1);
        this.mCount = pCursor.getFloat(2);
        this.mMeasure = pCursor.getString(3);
        this.mFlagBuy = pCursor.getInt(4);
        this.mCost = pCursor.getFloat(5);
    }
}
