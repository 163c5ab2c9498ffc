/*
 * Static data-access layer over one shared SQLite database of catalogs, products, name history and
 * measures, plus backup of those tables to a Dropbox datastore. open must run before any other
 * method, because every query goes through the static mDB handle it sets. Each product points to a
 * history row, found by exact name, and to a measure row whose mcoef divides pprice*pcount to give
 * the product's cost. Adding or editing a product first finds or creates the history row for its
 * name, and the history list later feeds prefix-search suggestions. Backups tag every Dropbox
 * record with a "concept" slot index, so several slots share the same bk_* tables, and bk_status
 * holds one summary record per slot.
 */
package com.jalviria.simplebuy.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFields;
import com.dropbox.sync.android.DbxRecord;
import com.dropbox.sync.android.DbxTable;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;
import com.jalviria.simplebuy.Struct.CatalogStatusStruct;
import com.jalviria.simplebuy.Struct.CatalogStruct;
import com.jalviria.simplebuy.Struct.DropboxBackupStatusStruct;
import com.jalviria.simplebuy.Struct.GoodsNewStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;
import com.jalviria.simplebuy.Struct.HistoryEditStruct;
import com.jalviria.simplebuy.Struct.HistoryStruct;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;
import com.jalviria.simplebuy.Struct.MeasureStruct;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSource {
	/**
	 * Writable handle used by every query and update below; it stays null until open runs.
	 */
	private static SQLiteDatabase mDB;
	/**
	 * refresh checks this helper, not mDB, to decide whether a connection must still be opened.
	 */
	private static DBHelper mDBHelper;
	
	// Открываем соединение
    public static void open(Context context) throws SQLException
    {
        mDBHelper = DBHelper.getInstance(context);
        mDB = mDBHelper.getWritableDatabase();
    }
    
    // Закрываем соединение
    public static void close()
    {
    	// Only the helper is closed; mDBHelper and mDB keep their values, so a later refresh sees
    	// a non-null helper and does not reopen.
    	mDBHelper.close();
    }
    
    public static void refresh(Context pContext)
    {
    	// Lazy open for callers that may run before the app has opened the database.
    	if(mDBHelper == null) open(pContext);
    }
    
    // Каталоги - начало ---------------------------------------------------------------------------------------------------------------------------------------
    public static List<CatalogStruct> getCatalog(int pType) { return getCatalog(pType, -1); }
    /**
     * Builds one SELECT with correlated subqueries per catalog row, and its column order must
     * match what CatalogStruct reads from the cursor. Each cost sum divides by the product's
     * measure coefficient: pprice 100, pcount 500, mcoef 1000 gives 50. SUM over a catalog with no
     * matching products yields NULL rather than 0.
     */
    public static List<CatalogStruct> getCatalog(int pType, int pCatalogId)
    {
    	List<CatalogStruct> values = new ArrayList<CatalogStruct>();
    	
    	StringBuilder queryBuilder = new StringBuilder();
    	// cid, cname, cdate, cprice, csum_ok, csum_all, count_ok, count_all, cfixed
    	queryBuilder.append("SELECT cid, cname, cdate, cprice, ");
    	// This sum counts only items not yet bought (pbuy=0); the next subquery sums every item.
    	queryBuilder.append("(SELECT SUM(pprice*pcount/(SELECT mcoef FROM measure WHERE pmeasure = mid)) FROM product WHERE pcid = cid AND pbuy=0), ");
    	queryBuilder.append("(SELECT SUM(pprice*pcount/(SELECT mcoef FROM measure WHERE pmeasure = mid)) FROM product WHERE pcid = cid), ");
    	queryBuilder.append("(SELECT COUNT(*) FROM product WHERE pcid = cid AND pbuy=1) as count_ok, ");
    	queryBuilder.append("(SELECT COUNT(*) FROM product WHERE pcid = cid) as count_all, ");
    	queryBuilder.append("cfixed FROM catalog ");
    	
    	if(pType == SBConstant.TAB_CATALOG_ALL) // Другие непустые списки
    	{
    		// Drops the catalog pCatalogId and every catalog with no products; SQLite lets WHERE
    		// use the count_all alias defined in the select list. With the one-argument overload
    		// pCatalogId is -1, so only a catalog whose cid is -1 would be excluded by id.
    		queryBuilder.append("WHERE cid <> " + pCatalogId + " AND count_all > 0 ");
    	}
    	else if(pType == SBConstant.TAB_CATALOG_FAVORITES) // Только избранные
    	{
    		queryBuilder.append("WHERE cfixed = 1 ");
    	}
    	
    	// OPT_LIST_STATE_AND_DATE sorts on boolean expressions, where 0 comes before 1. Lists that
    	// still have unbought items come first, and among them lists with nothing bought yet lead.
    	// Lists that are fully bought or empty (count_all - count_ok = 0) go last, newest first
    	// within each group. Any other mFlagListSort value adds no ORDER BY.
    	if(SimpleBuyApp.mFlagListSort == SimpleBuyApp.OPT_LIST_STATE_AND_DATE)
    		queryBuilder.append("ORDER BY count_all - count_ok = 0, count_ok = 0 DESC, cdate DESC");
    	else if(SimpleBuyApp.mFlagListSort == SimpleBuyApp.OPT_LIST_DATE)
    		queryBuilder.append("ORDER BY cdate DESC");
    	else if(SimpleBuyApp.mFlagListSort == SimpleBuyApp.OPT_LIST_ALPHABETIC)
    		queryBuilder.append("ORDER BY cname");

    	// Cursor is walked from first row until past the last; an empty result adds nothing and
    	// returns an empty list.
    	Cursor cursor = mDB.rawQuery(queryBuilder.toString(), null);
   	 	cursor.moveToFirst();
   	 	while (!cursor.isAfterLast()) {
   	 	 	values.add(new CatalogStruct(cursor));
		 	cursor.moveToNext();
   		}
   		cursor.close();
   		
   		return values;
    }
	
	/**
	 * Reads one catalog's editable fields, and the finally block closes the cursor even if
	 * building the struct throws.
	 */
	public static CatalogNewStruct getCatalogByID(int pID)
	{
		Cursor cursor = null;
		try
		{
			cursor = mDB.rawQuery("SELECT cid, cname, cprice, cfixed FROM catalog WHERE cid = " + pID, null);
			cursor.moveToFirst();
			return new CatalogNewStruct(cursor);
		}
		finally
		{
			cursor.close();
		}
	}
    
    /**
     * Returns the number of catalogs, optionally filtered by purchase state for the catalog tabs.
     * For TABS_CATALOG, position 0 keeps catalogs with nothing bought (empty catalogs included), 1
     * partly bought ones, 2 fully bought ones; count_ok > 0 keeps empty catalogs out of tab 2. Any
     * other type or position counts every catalog.
     */
    public static int getStatus(int pType, int pTabPosition)
    {
    	int val = 0; 
		
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT COUNT(cid), ");
		queryBuilder.append("(SELECT COUNT(*) FROM product WHERE pcid = cid AND pbuy=1) as count_ok, ");
		queryBuilder.append("(SELECT COUNT(*) FROM product WHERE pcid = cid) as count_all ");
		queryBuilder.append("FROM catalog ");
		
		// Фильтр по вкладке
		if(pType == SBConstant.TABS_CATALOG)
		{
			if(pTabPosition == 0) queryBuilder.append("WHERE count_ok = 0");
			else if(pTabPosition == 1) queryBuilder.append("WHERE count_ok > 0 AND count_ok < count_all");
			else if(pTabPosition == 2) queryBuilder.append("WHERE count_ok > 0 AND count_ok = count_all");
		}
		 	
		Cursor cursor = mDB.rawQuery(queryBuilder.toString(), null);
		if(cursor != null) 
		{
			cursor.moveToFirst();
			// The first column is the catalog count; the two subquery columns serve only the WHERE
			// filter.
			val = cursor.getInt(0);
			cursor.close();
		}

		return val;
    }
    
    /**
     * Every subquery filters on pID directly, so the outer FROM catalog LIMIT 1 only supplies a
     * single row to carry them while the catalog table has any rows. Columns are bought cost,
     * total cost, bought count and total count.
     */
    public static CatalogStatusStruct getCatalogStatusByID(int pID)
	{
		Cursor cursor = mDB.rawQuery("SELECT " +
				"(SELECT SUM(pprice*pcount/(SELECT mcoef FROM measure WHERE pmeasure = mid)) FROM product WHERE pbuy=1 AND pcid = " + pID + ")," + 
				"(SELECT SUM(pprice*pcount/(SELECT mcoef FROM measure WHERE pmeasure = mid)) FROM product WHERE pcid = " + pID + ")," + 				 
				"(SELECT COUNT(*) FROM product WHERE pcid = " + pID + " AND pbuy=1)," + 
				"(SELECT COUNT(*) FROM product WHERE pcid = " + pID + ") " + 									
				"FROM catalog LIMIT 1", null);
		
		cursor.moveToFirst();
		CatalogStatusStruct val = new CatalogStatusStruct(cursor);
		cursor.close();
		
		return val;
	}
	
	public static void delCatalogByID(int pID)
	{
		// Products go first so none are left pointing to the removed catalog id.
		delProductByCatalog(pID);
		mDB.delete("catalog", "cid=?", new String[] {String.valueOf(pID)});
	}
	
    /**
     * ContentValues stores the booleans as 1 or 0, which the cfixed = 1 favorites filter in
     * getCatalog depends on.
     */
    public static void addCatalogNew(String pCatalog, boolean pPrice, boolean pFavorites)
	{
		ContentValues cv = new ContentValues();
		cv.put("cname", pCatalog);
		cv.put("cprice", pPrice);
		cv.put("cfixed", pFavorites);
		mDB.insert("catalog", "cid", cv);
	}
    
    public static void updateCatalogByID(int pID, String pCatalog, boolean pPrice, boolean pFavorites)
	{
    	ContentValues cv = new ContentValues();
    	// cid is written back with its own value; the WHERE clause picks the row.
    	cv.put("cid", pID);
    	cv.put("cname", pCatalog);
    	cv.put("cprice", pPrice);
    	cv.put("cfixed", pFavorites);
    	mDB.update("catalog", cv, "cid=" + String.valueOf(pID), null);
	}
    // Каталоги - конец ---------------------------------------------------------------------------------------------------------------------------------------
    
    // Продукты - начало ---------------------------------------------------------------------------------------------------------------------------------------
    public static List<GoodsStruct> getProductByCatalog(int pCatalog, int pType)
	{
    	List<GoodsStruct> values = new ArrayList<GoodsStruct>();
    	
    	// Column order must match GoodsStruct; the sixth column is the cost pcount*pprice/mcoef.
    	// LEFT JOIN keeps a product even when its history or measure row is gone, leaving the
    	// joined columns null.
    	String sql = "SELECT pid, hname, pcount, mname, pbuy, pcount*pprice/mcoef, pcomment FROM product LEFT JOIN history ON phid = hid LEFT JOIN measure ON pmeasure = mid WHERE pcid="+pCatalog;
    	
    	if(pType == SBConstant.TAB_GOODS_TO_BUY) // Только некупленные
    	{
    		sql += " AND pbuy=0";
		}
    	else if(pType == SBConstant.TAB_GOODS_BOUGHT) // Только купленные
    	{
    		sql += " AND pbuy=1";
		}
    	
    	sql += " ORDER BY ";
    	
    	// With this flag set, pbuy becomes the first sort key, so unbought items (0) come before
    	// bought ones (1).
    	if(SimpleBuyApp.mFlagProductDown)
    	{
    		sql += "pbuy, ";
    	}
    	
    	// Reverse order and alphabetic sort are the two explicit choices; any other mFlagSort
    	// value sorts by pid, which follows insertion order.
    	if(SimpleBuyApp.mFlagSort == SimpleBuyApp.OPT_SORT_ORDER_REVERSE)
    	{
    		sql += "pid DESC";
		}
    	else if(SimpleBuyApp.mFlagSort == SimpleBuyApp.OPT_SORT_ALPHABETIC)
    	{
    		sql += "hname";
		}
    	else
    	{
    		sql += "pid";
		}
    			
		Cursor cursor = mDB.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			values.add(new GoodsStruct(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		
		return values;
	}
    
    public static String getProductForExport(int pCatalog)
	{
    	// Имя каталога
    	Cursor cursor = mDB.rawQuery("SELECT cname FROM catalog WHERE cid = " + pCatalog, null);
    	cursor.moveToFirst();
    	// The catalog name, uppercased, forms the first line of the exported text.
    	String res = cursor.getString(0).toUpperCase() + "\n";
    	cursor.close();
    	
    	// Список товаров
    	String sql = "SELECT pid, hname, pcount, mname, pbuy, pcount*pprice/mcoef, pcomment FROM product LEFT JOIN history ON phid = hid LEFT JOIN measure ON pmeasure = mid WHERE pcid="+pCatalog;
    	
    	// Any other sort mode adds no ORDER BY here, and unlike getProductByCatalog the
    	// bought-items-last option is not applied.
    	if(SimpleBuyApp.mFlagSort == SimpleBuyApp.OPT_SORT_ORDER_REVERSE) sql += " ORDER BY pid DESC";
    	else if(SimpleBuyApp.mFlagSort == SimpleBuyApp.OPT_SORT_ALPHABETIC) sql += " ORDER BY hname";
    			
		cursor = mDB.rawQuery(sql, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) 
		{
			GoodsStruct product = new GoodsStruct(cursor);
			
			// OPT_EXPORT_DATA_ALL lists every item with a [X] or [  ] mark. Any other mode skips
			// bought items.
			if(SimpleBuyApp.mFlagExportData == SimpleBuyApp.OPT_EXPORT_DATA_ALL)
			{
				if(product.mFlagBuy == 1) res += "[X] ";
				else res += "[  ] ";
			}
			else if(product.mFlagBuy == 1) // Только нужные
			{
				// The cursor must be advanced before continue, or the loop would read the same row
				// forever.
				cursor.moveToNext();
				continue;
			}
			
			// Each line is built as name, then the comment in brackets, then " - " with the count
			// and measure name joined with no space, then the price in parentheses.
			res += product.mName; // Наименование
			
			if(product.mComment.length() > 0) // Коммент
				res += "[" + product.mComment + "]";
			
			// A count of zero or less omits the quantity and the price together, since the price
			// part sits inside this branch.
			if(product.mCount > 0) // Кол-во
			{
				res += " - " + product.mCount + product.mMeasure;
				
				// Price is shown only when price export is enabled and the computed cost is
				// positive.
				if(SimpleBuyApp.mFlagExportPrice && product.mCost > 0)
					res += "(" + SimpleBuyApp.getCostWithCurrency(product.mCost) + ")";
			}
			
			res += "\n";
			
			cursor.moveToNext();
		}
		cursor.close();
		return res;
	}
    
    public static GoodsNewStruct getProductById(int pID)
	{
		// Unlike the list queries, this returns the raw measure id and unit price so an edit form
		// can be filled, with the name pulled from history by subquery.
		String sql = "SELECT pid, (SELECT hname FROM history WHERE hid = phid), pcount, pmeasure, pprice, pcomment FROM product WHERE pid="+pID;
		Cursor cursor = mDB.rawQuery(sql, null);
		cursor.moveToFirst();
		
		GoodsNewStruct val = new GoodsNewStruct(cursor);
		cursor.close();
		
		return val;
	}
    
    public static void delProductByID(int pID)
	{
    	// Bound argument; deletes at most the one row with this pid.
    	mDB.delete("product", "pid=?", new String[] {String.valueOf(pID)});
	}
    
    public static void delProductByCatalog(int pID)
	{
    	mDB.delete("product", "pcid=?", new String[] {String.valueOf(pID)});
	}
    
    /**
     * Clears only the bought items of one catalog, leaving unbought ones in place.
     */
    public static void delProductBuyByCatalog(int pID)
	{
    	mDB.execSQL("DELETE from product WHERE pbuy=1 AND pcid="+pID);
	}
    
    /**
     * Finds the history row by exact name or creates it, and an existing row is overwritten with
     * this count, measure and price as its new defaults. The product then refers to that history
     * id and always starts unbought.
     */
    public static void addProductNew(int pCatalog, String pGoods, float pCount, int pMeasure, float pPrice, String pComment)
	{
    	int hid;
		HistoryStruct row = getHistoryRow(pGoods);
		
		if(row == null)
		{
			hid = addHistoryRow(pGoods, pCount, pMeasure, pPrice);
		}
		else 
		{
			hid = row.mID;
			updateHistoryRow(row.mID, pGoods, pCount, pMeasure, pPrice);
		}
		
		ContentValues cv = new ContentValues();
		cv.put("pcid", pCatalog);
		cv.put("phid", hid);
		cv.put("pcount", pCount);
		cv.put("pcomment", pComment);
		cv.put("pmeasure", pMeasure);
		cv.put("pbuy", 0);
		cv.put("pprice", pPrice);
		mDB.insert("product", "pid", cv);
	}
    
    /**
     * Same history lookup as addProductNew; saving an edit also sets pbuy back to 0, so an edited
     * item returns to the unbought list.
     */
    public static void updateProductByID(int pID, int pCatalog, String pGoods, float pCount, int pMeasure, float pPrice, String pComment)
	{
    	int hid;
		HistoryStruct row = getHistoryRow(pGoods);
		
		if(row == null)
		{
			hid = addHistoryRow(pGoods, pCount, pMeasure, pPrice);
		}
		else 
		{
			hid = row.mID;
			updateHistoryRow(row.mID, pGoods, pCount, pMeasure, pPrice);
		}
		
		ContentValues cv = new ContentValues();
		cv.put("pid", pID);
		cv.put("pcid", pCatalog);
		cv.put("phid", hid);
		cv.put("pcount", pCount);
		cv.put("pcomment", pComment);
		cv.put("pmeasure", pMeasure);
		cv.put("pbuy", 0);
		cv.put("pprice", pPrice);
		mDB.update("product", cv, "pid=" + String.valueOf(pID), null);
	}
    
    public static void updateProductBuy(int pID)
	{
    	// ABS(pbuy - 1) toggles the flag: 0 becomes 1 and 1 becomes 0.
    	mDB.execSQL("UPDATE product SET pbuy = ABS(pbuy - 1) WHERE pid=" + pID);
	}
    
    /**
     * Copies one product row into another catalog as unbought; the copy shares the same history
     * row, so its name is not duplicated.
     */
    public static void copyGoods(int pGoodsId, int pCatalogToId)
	{
    	mDB.execSQL("INSERT INTO product " +
    			"(pcid, phid, pcount, pcomment, pmeasure, pbuy, pprice) " +
    			"SELECT " + pCatalogToId + ", phid, pcount, pcomment, pmeasure, 0, pprice " +
    			"FROM product WHERE pid="+pGoodsId);
	}

    /**
     * Appends every product of the source catalog to the target as unbought, keeping the target's
     * existing products.
     */
    public static void copyCatalog(int pCatalogFromId, int pCatalogToId)
	{
    	mDB.execSQL("INSERT INTO product " +
    			"(pcid, phid, pcount, pcomment, pmeasure, pbuy, pprice) " +
    			"SELECT " + pCatalogToId + ", phid, pcount, pcomment, pmeasure, 0, pprice " +
    			"FROM product WHERE pcid="+pCatalogFromId);
	}
 // Продукты - конец ---------------------------------------------------------------------------------------------------------------------------------------
    
    // История - начало ---------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<HistoryEditStruct> getHistory(String pFilter)
   	{
    	ArrayList<HistoryEditStruct> values = new ArrayList<HistoryEditStruct>();
   			
   		// Prefix match: LIKE ? || '%' with "mi" matches "milk" and "mint". SQLite's LIKE ignores
   		// case only for ASCII letters, and any % or _ typed in pFilter acts as a wildcard. Results
   		// are ordered by hpriority, highest first.
   		Cursor cursor = mDB.rawQuery("SELECT hname, hcount, hmeasure, hprice, " +
   				"(SELECT mname FROM measure WHERE mid = hmeasure) " +
   				"FROM history WHERE hname LIKE ? || '%' ORDER BY hpriority DESC", new String[] { pFilter });
   		cursor.moveToFirst();
   		while (!cursor.isAfterLast()) {
   			values.add(new HistoryEditStruct(cursor));
   			cursor.moveToNext();
   		}
   		cursor.close();
   		
   		return values;
   	}
    
    public static ArrayList<String> getHistoryFilter(String pFilter)
	{
		ArrayList<String> values = new ArrayList<String>();
		// Same prefix filter as getHistory but returns names only, for suggestion lists; each name
		// is also written to the debug log.
		Cursor c = mDB.query("history", new String[] { "hname" }, "hname LIKE ? || '%'", new String[] { pFilter }, null, null, "hpriority DESC");
		c.moveToFirst();
		while (!c.isAfterLast()) {
			values.add(c.getString(0));
			Log.d("test2", c.getString(0));
			c.moveToNext();
		}
		c.close();
		
		return values;
	}
    
    /**
     * Exact, case-sensitive match on hname; returns null when no row matches and uses the first
     * row if several share the name.
     */
    public static HistoryStruct getHistoryRow(String pName)
    {
    	HistoryStruct val = null;
    	
    	Cursor cursor = mDB.rawQuery("SELECT hid, hname, (SELECT mname FROM measure WHERE mid = hmeasure) FROM history WHERE hname=?",  new String[] {pName});
    	if(cursor.getCount() != 0)
    	{
    		cursor.moveToFirst();
    		val = new HistoryStruct(cursor);
    	}
    	cursor.close();
    	
    	return val;
    }
    
    public static int addHistoryRow(String pName, float pCount, int pMeasure, float pPrice)
	{
    	ContentValues cv = new ContentValues();
		cv.put("hname", pName);
		cv.put("hcount", pCount);
		cv.put("hmeasure", pMeasure);
		cv.put("hprice", pPrice);
		// The new id is not taken from insert; it is read back by name, so the name must be
		// findable by exact match straight after the insert.
		mDB.insert("history", "hid", cv);
    		
		return getHistoryRow(pName).mID;
	}
	
	public static void updateHistoryRow(int pID, String pName, float pCount, int pMeasure, float pPrice)
	{
		ContentValues cv = new ContentValues();
    	cv.put("hid", pID);
    	cv.put("hname", pName);
    	cv.put("hcount", pCount);
    	cv.put("hmeasure", pMeasure);
    	cv.put("hprice", pPrice);
    	mDB.update("history", cv, "hid=" + String.valueOf(pID), null);
	}
    // История - конец ---------------------------------------------------------------------------------------------------------------------------------------
    
    // Мера - начало ---------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<String> getMeasure()
   	{
   		ArrayList<String> values = new ArrayList<String>();
   		
   		// Only visible measures, with no ORDER BY; the order of this list defines the positions
   		// used by getMeasureSelectByPosition.
   		Cursor cursor = mDB.rawQuery("SELECT mname FROM measure WHERE mvisible=1", null);
   		cursor.moveToFirst();
   		while (!cursor.isAfterLast()) 
   		{
   			values.add(cursor.getString(0));
   			cursor.moveToNext();
   		}
   		cursor.close();
   		
   		return values;
   	}
    
    public static ArrayList<MeasureEditStruct> getMeasureActive()
	{
		ArrayList<MeasureEditStruct> values = new ArrayList<MeasureEditStruct>();
		Cursor cursor = mDB.rawQuery("SELECT mid, mcoef, mname, mvisible FROM measure WHERE mvisible=1", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			values.add(new MeasureEditStruct(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		
		return values;
	}
    
    /**
     * Runs the same visible-measures query as getMeasure and jumps to a row by index, so position
     * 2 maps to the third name in that list. Both queries must keep the same filter and ordering
     * for the position to mean the same row.
     */
    public static MeasureStruct getMeasureSelectByPosition(int pPosition)
    {
    	Cursor cursor = mDB.rawQuery("SELECT mid, mcoef, mname FROM measure WHERE mvisible=1", null);
    	cursor.moveToPosition(pPosition);
    	MeasureStruct val = new MeasureStruct(cursor);
		cursor.close();
		
		return val;
    }
    
    public static MeasureStruct getMeasureSelectByID(int pID)
    {
    	Cursor cursor = mDB.rawQuery("SELECT mid, mcoef, mname FROM measure WHERE mid=?", new String[] {String.valueOf(pID)});
    	cursor.moveToFirst();
    	MeasureStruct val = new MeasureStruct(cursor);
		cursor.close();
		
		return val;
    }
   	
    public static ArrayList<MeasureEditStruct> getMeasureParam()
	{
   		ArrayList<MeasureEditStruct> values = new ArrayList<MeasureEditStruct>();
		// Everything except soft-deleted rows (-1), so hidden measures (0) still appear for
		// settings screens.
		Cursor cursor = mDB.rawQuery("SELECT mid, mcoef, mname, mvisible FROM measure WHERE mvisible<>-1", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			values.add(new MeasureEditStruct(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		
		return values;
	}
    
    public static MeasureEditStruct getMeasureByID(int pID)
	{
    	Cursor cursor = mDB.rawQuery("SELECT mid, mcoef, mname, mvisible FROM measure WHERE mid=?", new String[] { String.valueOf(pID) });
    	cursor.moveToFirst();
    	MeasureEditStruct val = new MeasureEditStruct(cursor);
    	cursor.close();
		
		return val;
	}
    
    public static MeasureEditStruct getMeasureByName(String pName)
	{
    	Cursor cursor = mDB.rawQuery("SELECT mid, mcoef, mname, mvisible FROM measure WHERE mname=?", new String[] { pName });
    	// isAfterLast is true for an empty cursor even before moveToFirst, which gives null when
    	// no measure has this name.
    	if(cursor.isAfterLast())
    	{
    		cursor.close();
			return null;
    	}
    	
    	cursor.moveToFirst();
		MeasureEditStruct val = new MeasureEditStruct(cursor);
		cursor.close();
		
		return val;
	}
    
    public static void addMeasureNew(String pName, float pCoef)
	{
		ContentValues cv = new ContentValues();
		cv.put("mname", pName);
		cv.put("mcoef", pCoef);
		// New measures start visible.
		cv.put("mvisible", 1);
		mDB.insert("measure", "mid", cv);
	}
    
    public static void updateMeasureByID(int pID, String pName, float pCoef, int pVisible)
	{
    	ContentValues cv = new ContentValues();
    	// A null name or a coefficient of zero or less leaves that column unchanged, which lets
    	// visibility and soft delete touch only mvisible.
    	if(pName != null) cv.put("mname", pName);
    	if(pCoef > 0) cv.put("mcoef", pCoef);
    	cv.put("mvisible", pVisible);
    	mDB.update("measure", cv, "mid=?", new String[] { String.valueOf(pID) });
	}
    
    public static void setMeasureVisible(int pID, boolean pVisibility)
	{
    	// Maps the flag to 1 or 0.
    	updateMeasureByID(pID, null, 0, pVisibility ? 1 : 0);
	}
	
    // Мягкое удаление: mvisible = -1
    public static void delMeasureByID(int pID)
	{
    	// The row stays in the table, so products still pointing to this mid keep their name and
    	// coefficient in joins.
    	updateMeasureByID(pID, null, 0, -1);
	}
    
    public static void importMeasure(MeasureEditStruct pRec)
	{
    	ContentValues cv = new ContentValues();
    	// The saved mid is inserted as is, so products and history that refer to measure ids keep
    	// matching after a restore.
    	cv.put("mid", pRec.mID);
    	cv.put("mname", pRec.mName);
    	cv.put("mcoef", pRec.mCoef);
    	cv.put("mvisible", pRec.mVisible);
    	mDB.insert("measure", "mid", cv);
	}
    
    public static void importMeasureArr(ArrayList<MeasureEditStruct> pArr)
	{
    	// Imports in list order, one insert per record.
    	for(int i = 0, len = pArr.size(); i < len; i++)
    		importMeasure(pArr.get(i));
	}
    // Мера - конец ---------------------------------------------------------------------------------------------------------------------------------------
    
    // Общие - начало ---------------------------------------------------------------------------------------------------------------------------------------
	public static boolean getNews()
	{
		// One-shot flag in the single system row with s_id 0: the first read that finds 1 returns
		// true and clears it, and later calls return false.
		boolean res = true; 
		Cursor c = mDB.rawQuery("SELECT s_flag_news FROM system WHERE s_id = 0", null);
		c.moveToFirst();
		if (c.getInt(0) == 1)
		{
			c.close();
			mDB.execSQL("UPDATE system SET s_flag_news = 0 WHERE s_id = 0");
		}
		else 
		{
			c.close();
			res = false;
		}
		return res;
	}
	
	/**
	 * Returns exactly three entries, one per backup slot 0 to 2, filled in from bk_status records
	 * whose record id is that slot's number. A failed query or empty table leaves the three
	 * defaults unchanged, and records with any other id are ignored.
	 */
	public static ArrayList<DropboxBackupStatusStruct> getDropboxStatus(DbxDatastore pDataStore)
	{
		ArrayList<DropboxBackupStatusStruct> values = new ArrayList<DropboxBackupStatusStruct>();
		
		// Запрос
		DbxTable status_table = pDataStore.getTable("bk_status");
		DbxTable.QueryResult results = null;
		try
		{
			results = status_table.query();
		} catch(DbxException e)
		{
			e.printStackTrace();
		}
		
		// Создадим по умолчанию
		values.add(new DropboxBackupStatusStruct(0));
		values.add(new DropboxBackupStatusStruct(1));
		values.add(new DropboxBackupStatusStruct(2));
		
		// Данных нет.
		if(results == null || results.hasResults() == false) return values;
		
		// Данные есть. Разложим их по массиву
		List<DbxRecord> list = results.asList();
		for (DbxRecord rec : list) 
		{
			String id = rec.getId();
			if(id.equals("0") || id.equals("1") || id.equals("2"))
				values.get(Integer.valueOf(id)).setStatus(rec);
		}
		
		return values;
	}
	
	public static void delDropboxAll(DbxDatastore pDataStore)
	{
	}
	
	/**
	 * Restores the measure table from the bk_measure records tagged with this slot. Local measures
	 * are deleted only when the slot has records, so a failed query or empty slot leaves local
	 * data untouched.
	 */
	public static void restoreDB(DbxDatastore pDataStore, int pIndex)
	{
		// Получим и вставим 
		DbxTable measure_table = pDataStore.getTable("bk_measure");
		DbxFields fields = new DbxFields().set("concept", pIndex);
		DbxTable.QueryResult results = null;
		try
		{
			results = measure_table.query(fields);
		} catch(DbxException e)
		{
			e.printStackTrace();
		}
		if(results != null && results.hasResults() == true)
		{
			// Чистим
			mDB.execSQL("DELETE FROM measure");
			importMeasureArr(MeasureEditStruct.toList(results));
		}
	}
	
	/**
	 * Deletes only the records of pTable whose concept equals pIndex, leaving other slots'
	 * records, then syncs the datastore.
	 */
	public static void delAllFromDropbox(DbxDatastore pDataStore, int pIndex, String pTable)
	{
		DbxTable table = pDataStore.getTable(pTable);
		DbxFields fields = new DbxFields().set("concept", pIndex);
		DbxTable.QueryResult results = null;
		try
		{
			results = table.query(fields);
		} catch(DbxException e)
		{
			e.printStackTrace();
		}
		if(results != null && results.hasResults() == true)
		{
			List<DbxRecord> list = results.asList();
			
			for(DbxRecord rec : list)
			{
				rec.deleteRecord();
			}
			try
			{
				pDataStore.sync();
			} catch(DbxException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * For each of measure, history, catalog and product, removes this slot's old records, then
	 * inserts one record per local row tagged with concept = pIndex. Each delAllFromDropbox call
	 * syncs its deletions right away, while the inserts are pushed by the final sync. Catalog
	 * records carry cid, cname, cdate and cprice.
	 */
	public static void backupDB(DbxDatastore pDataStore, int pIndex)
	{
		// Таблица MEASURE В DROPBOX
		DbxTable measure_table = pDataStore.getTable("bk_measure");
		
		// Удалим записи из таблицы BK_MEASURE
		delAllFromDropbox(pDataStore, pIndex, "bk_measure");
		
		// Вставим измерения
		Cursor cursor = mDB.rawQuery("SELECT mid, mname, mcoef, mvisible FROM measure", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			DbxFields measure_field = new DbxFields().
					set("mid",		cursor.getInt(0)).
					set("mname",	cursor.getString(1)).
					set("mcoef",	cursor.getFloat(2)).
					set("mvisible",	cursor.getInt(3)).
					set("concept", 	pIndex);
			measure_table.insert(measure_field);
			cursor.moveToNext();
		}
		cursor.close();
		
		// Таблица HISTORY В DROPBOX
		DbxTable history_table = pDataStore.getTable("bk_history");
		
		// Удалим записи из таблицы BK_HISTORY
		delAllFromDropbox(pDataStore, pIndex, "bk_history");
		
		// Вставим историю
		cursor = mDB.rawQuery("SELECT hid, hname, hcount, hmeasure, hpriority, hprice FROM history", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			DbxFields history_field = new DbxFields().
					set("hid",		cursor.getInt(0)).
					set("hname",	cursor.getString(1)).
					set("hcount",	cursor.getFloat(2)).
					set("hmeasure",	cursor.getInt(3)).
					set("hpriority",cursor.getInt(4)).
					set("hprice",	cursor.getFloat(5)).
					set("concept", 	pIndex);
			history_table.insert(history_field);
			cursor.moveToNext();
		}
		cursor.close();
		
		// Таблица CATALOG В DROPBOX
		DbxTable catalog_table = pDataStore.getTable("bk_catalog");
		
		// Удалим записи из таблицы CATALOG
		delAllFromDropbox(pDataStore, pIndex, "bk_catalog");
		
		// Вставим каталоги
		cursor = mDB.rawQuery("SELECT cid, cname, cdate, cprice FROM catalog", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			DbxFields catalog_field = new DbxFields().
					set("cid",		cursor.getInt(0)).
					set("cname",	cursor.getString(1)).
					set("cdate",	cursor.getString(2)).
					set("cprice",	cursor.getInt(3)).
					set("concept", 	pIndex);
			catalog_table.insert(catalog_field);
			cursor.moveToNext();
		}
		cursor.close();
		
		// Таблица GOODS В DROPBOX
		DbxTable goods_table = pDataStore.getTable("bk_goods");
		
		// Удалим записи из таблицы GOODS
		delAllFromDropbox(pDataStore, pIndex, "bk_goods");
		
		// Вставим продукты
		cursor = mDB.rawQuery("SELECT pid, pcid, phid, pcount, pcomment, pmeasure, pbuy, pprice FROM product", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			DbxFields goods_field = new DbxFields().
					set("pid",		cursor.getInt(0)).
					set("pcid",		cursor.getInt(1)).
					set("phid",		cursor.getInt(2)).
					set("pcount",	cursor.getFloat(3)).
					set("pcomment",	cursor.getString(4)).
					set("pmeasure",	cursor.getInt(5)).
					set("pbuy",		cursor.getInt(6)).
					set("pprice",	cursor.getFloat(7)).
					set("concept", 	pIndex);
			goods_table.insert(goods_field);
			cursor.moveToNext();
		}
		cursor.close();
		
		// Таблица STATUS В DROPBOX
		DbxTable status_table = pDataStore.getTable("bk_status");
		
		// One row with the number of catalogs and today's local date, used as the slot summary.
		cursor = mDB.rawQuery("SELECT COUNT(*), date('now', 'localtime') FROM catalog", null);
		
		cursor.moveToFirst();
		
		try
		{
			// getOrInsert keys the status record by the slot number itself, which is how
			// getDropboxStatus finds records "0" to "2"; a repeat backup overwrites the same
			// record.
			DbxRecord status_record = status_table.getOrInsert(String.valueOf(pIndex));
			status_record.set("slist", cursor.getLong(0));
			status_record.set("sdate", cursor.getString(1));
		} catch (DbxException e2)
		{
			e2.printStackTrace();
		}
		
		cursor.close();
		
		try
		{
			// Pushes the inserted records and the status update to Dropbox; a failure is only
			// printed.
			pDataStore.sync();
		} catch (DbxException e)
		{
			e.printStackTrace();
		}
	}
}
