/*
 * Checks that databases from older versions are upgraded when the app opens them. oldDatabase
 * deletes the app's database file and builds a new one stamped with an older version number. It
 * holds a catalog and a history table and seeds one list and two history rows. Each test then adds
 * the tables its version had. openAsTheApp closes that handle and opens the file through
 * DataSource, and the test reads the results through DataSource to see what the upgrade kept and
 * added.
 */
package com.jalviria.simplebuy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Struct.CatalogStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: a database of an older version is upgraded when the app opens it. The old tables are
 * built with the columns that DBHelper.onUpgrade reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * These two tables are shared by every old version. The version 1 test replaces catalog with
	 * one that has no cprice column.
	 */
	private static final String CATALOG = "create table catalog (cid integer primary key autoincrement, cname text not null, cdate text, cprice integer)";
	private static final String HISTORY = "create table history (hid integer primary key autoincrement, hname text, hcount real, hmeasure integer, hpriority integer, hprice real)";

	/** Replaces the app's database with an empty one of the given version. */
	private SQLiteDatabase oldDatabase(int pVersion) {
		Context context = RuntimeEnvironment.getApplication();
		// DataSource is closed first so its connection does not hold the file that is deleted and
		// rebuilt.
		DataSource.close();
		context.deleteDatabase("store.db");
		SQLiteDatabase db = context.openOrCreateDatabase("store.db", 0, null);
		// The stamped version is lower than the app's, so opening the file runs the upgrade from
		// this version.
		db.setVersion(pVersion);
		db.execSQL(CATALOG);
		db.execSQL(HISTORY);
		db.execSQL("insert into catalog values (1, 'Weekend', '2013-05-01', 1)");
		// Both rows use hpriority 1. Their ids, 1 and 2, are the phid values the product rows
		// point to.
		db.execSQL("insert into history values (1, 'Milk', 1, 0, 1, 2), (2, 'Bread', 1, 1, 1, 3)");
		return db;
	}

	/** Opens the database as SimpleBuyApp does, which runs onUpgrade. */
	private void openAsTheApp(SQLiteDatabase pOld) {
		// The raw handle is closed so the app's connection is the only one on the file.
		pOld.close();
		DataSource.open(RuntimeEnvironment.getApplication());
	}

	@Test
	public void version13KeepsListsAndItemsAndShowsTheNewsAgain() {
		SQLiteDatabase db = oldDatabase(13);
		db.execSQL("create table product (pid integer primary key autoincrement, pcid integer, phid integer not null, pcount real, pcomment text DEFAULT \"\", pmeasure integer, pbuy integer, pprice real)");
		db.execSQL("create table measure (mid integer primary key autoincrement, mcoef real, mvisible integer, mname text)");
		db.execSQL("create table system (s_id integer primary key, s_flag_news int)");
		// The system row holds s_flag_news 0. The test name expects the news to show again after
		// the upgrade, and the dialog check below relies on that.
		db.execSQL("insert into system values (0, 0)");
		db.execSQL("insert into measure values (0, 1, 1, 'pcs'), (1, 1, 1, 'pkg')");
		// Milk is 2 at price 2 and bought. Bread is 1 at price 3, not bought, with unit 1 and the
		// comment "fresh".
		db.execSQL("insert into product values (1, 1, 1, 2, '', 0, 1, 2), (2, 1, 2, 1, 'fresh', 1, 0, 3)");
		openAsTheApp(db);

		Robolectric.buildActivity(CatalogActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		List<CatalogStruct> lists = DataSource.getCatalog(SBConstant.TAB_CATALOG_ALL_2);
		assertEquals(1, lists.size());
		assertEquals("Weekend", lists.get(0).mName);
		assertFalse(lists.get(0).mFlagFavorites);
		// One item of two is counted as bought, and the sum covers both: 2 * 2 + 1 * 3 = 7.
		assertEquals(1, lists.get(0).mCountCur);
		assertEquals(2, lists.get(0).mCountMax);
		assertEquals(7f, lists.get(0).mSum, 0.001f);
		List<GoodsStruct> items = DataSource.getProductByCatalog(1, SBConstant.TAB_GOODS_ALL);
		assertEquals("fresh", items.get(1).mComment);
		assertEquals("pkg", items.get(1).mMeasure);
	}

	@Test
	public void version6GetsEnglishUnitsCommentsAndTheSystemRow() {
		SQLiteDatabase db = oldDatabase(6);
		db.execSQL("create table product (pid integer primary key autoincrement, pcid integer, phid integer not null, pcount real, pmeasure integer, pbuy integer, pprice real)");
		// This version's units had one name column per language. The test expects the mEN names to
		// be kept.
		db.execSQL("create table measure (mid integer primary key, mcoef integer, mvisible integer, mRU text, mEN text)");
		db.execSQL("insert into measure values (0, 1, 1, 'шт', 'pcs'), (1, 1, 1, 'уп', 'pkg'), (2, 1, 1, 'кг', 'kg')");
		db.execSQL("insert into product values (1, 1, 1, 2, 0, 0, 2)");
		openAsTheApp(db);

		List<String> names = new ArrayList<String>();
		for (MeasureEditStruct unit : DataSource.getMeasureParam()) names.add(unit.mName);
		// The three old units keep their order, and the test expects five more units after them.
		assertEquals(List.of("pcs", "pkg", "kg", "lb", "oz", "gal", "pt", "roll"), names);
		// Saving an item with a comment works only if the upgrade added the comment column that
		// version 6 lacked.
		DataSource.addProductNew(1, "Tea", 1, 2, 4, "green");
		assertEquals("green", DataSource.getProductByCatalog(1, SBConstant.TAB_GOODS_ALL).get(1).mComment);
		assertTrue(DataSource.getNews());
	}

	@Test
	public void version1GetsPricesFavouritesAndComments() {
		SQLiteDatabase db = oldDatabase(1);
		db.execSQL("drop table catalog");
		// The version 1 catalog has no price column, and its product table has no price or comment
		// columns.
		db.execSQL("create table catalog (cid integer primary key autoincrement, cname text not null, cdate text)");
		db.execSQL("insert into catalog values (1, 'Weekend', '2013-05-01')");
		db.execSQL("create table product (pid integer primary key autoincrement, pcid integer, phid integer not null, pcount real, pmeasure integer, pbuy integer)");
		db.execSQL("insert into product values (1, 1, 1, 2, 2, 0)");
		openAsTheApp(db);

		// Marking the list a favourite and then finding it in the favourites tab shows that the
		// upgrade added that column.
		DataSource.updateCatalogByID(1, "Weekend", true, true);
		assertEquals("Weekend", DataSource.getCatalog(SBConstant.TAB_CATALOG_FAVORITES).get(0).mName);
		DataSource.addProductNew(1, "Tea", 1, 2, 4, "green");
		List<GoodsStruct> items = DataSource.getProductByCatalog(1, SBConstant.TAB_GOODS_ALL);
		// The old item's unit 2 reads as "kg" once the upgrade has built the units table.
		assertEquals("kg", items.get(0).mMeasure);
		assertEquals("green", items.get(1).mComment);
	}
}
