/*
 * Fills the same four fields in two ways: from a cursor row by column position, or from a synced
 * record by field name; toList maps each record of a query result through toVal.
 */
package com.jalviria.simplebuy.Struct;

import android.database.Cursor;

import com.dropbox.sync.android.DbxRecord;
import com.dropbox.sync.android.DbxTable;

import java.util.ArrayList;

public class MeasureEditStruct
{
	public int mID;
	public float mCoef;
	public String mName;
	public int mVisible;
	
	public MeasureEditStruct(final Cursor pCursor)
	{
		mID = pCursor.getInt(0);
		mCoef = pCursor.getFloat(1);
		mName = pCursor.getString(2);
		mVisible = pCursor.getInt(3);
	}
	
	/**
	 * Leaves every field at its default, so the caller must set each one, as toVal does.
	 */
	public MeasureEditStruct()
	{
	}

    public static MeasureEditStruct toVal(final DbxRecord pRecord)
    {
        MeasureEditStruct val = new MeasureEditStruct();
        // The record stores long and double values, which the casts here narrow to int and float.
        val.mID = (int) pRecord.getLong("mid");
        val.mCoef = (float) pRecord.getDouble("mcoef");
        val.mName = pRecord.getString("mname");
        val.mVisible = (int) pRecord.getLong("mvisible");
        return val;
    }
    
    public static ArrayList<MeasureEditStruct> toList(final DbxTable.QueryResult pResult)
    {
        ArrayList<MeasureEditStruct> array = new ArrayList<MeasureEditStruct>();
        for(DbxRecord item : pResult.asList())
        {
            array.add(toVal(item));
        }
        return array;
    }
}
