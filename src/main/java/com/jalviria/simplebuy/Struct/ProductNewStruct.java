/*
 * Holds one product row, copying five cursor columns by position into public fields.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

public class ProductNewStruct {
    public int mID;
    public String mName;
    public float mCount;
    public int mMeasureID;
    public float mPrice;

    public ProductNewStruct(Cursor pCursor)
    {
        // Reads by index, so the query must select the columns in this order.
        this.mID = pCursor.getInt(0);
        this.mName = pCursor.getString(1);
        this.mCount = pCursor.getFloat(2);
        this.mMeasureID = pCursor.getInt(3);
        this.mPrice = pCursor.getFloat(4);
    }
}
