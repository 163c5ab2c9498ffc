/*
 * Creates and upgrades the app's SQLite store of shopping lists (catalog), their items (product),
 * remembered item names (history), units (measure) and a one-row system table. It seeds starter
 * rows in Russian or English, chosen by the lang string resource. Callers get the shared helper
 * through getInstance, which must run before the database is first opened because onCreate and
 * onUpgrade read mContext. SQLiteOpenHelper calls onCreate on a fresh file and onUpgrade when the
 * stored version is below DB_VERSION, and the triggers keep list dates and history priorities
 * current as rows change.
 */
package com.jalviria.simplebuy.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SimpleBuyApp;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Single shared helper, created lazily by getInstance and never cleared.
	 */
	private static DBHelper mInstance = null;
	/**
	 * Application context saved by getInstance; onCreate and onUpgrade read the lang resource
	 * through it, so it must be set before the database is opened.
	 */
	private static Context mContext;
	private static final String DB_NAME = "store.db";
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing files; the step guards there
	 * stop at 14, so moving from 14 or 15 to 16 only resets the news flag.
	 */
	private static final int DB_VERSION = 16;

	private static final String DB_CREATE_CATALOG = "( " +
			"cid integer primary key autoincrement, " +
            "cname text not null, " +
			"cdate text, " +
            "cfixed integer DEFAULT 0, " +
			"cprice integer )";

	/**
	 * Product rows point at their list through pcid (the date triggers match it to catalog cid),
	 * at a history row through phid and at a unit through pmeasure, as the seeded product shows.
	 */
	private static final String DB_CREATE_GOODS = "( " +
			"pid integer primary key autoincrement, " +
			"pcid integer, " +
			"phid integer not null, " +
			"pcount real, " +
            "pcomment text DEFAULT \"\", " +
			"pmeasure integer, " +
			"pbuy integer, " +
			"pprice real )";

	/**
	 * hpriority is managed by the history triggers: set to 1 on insert and raised on each update.
	 */
	private static final String DB_CREATE_HISTORY = "( " +
			"hid integer primary key autoincrement, " +
			"hname text, " +
			"hcount real, " +
			"hmeasure integer, " +
			"hpriority integer, " +
			"hprice real )";

	private static final String DB_CREATE_MEASURE = "( " +
			"mid integer primary key autoincrement, " +
			"mcoef real, " +
			"mvisible integer, " +
			"mname text )";

    /**
     * Holds one row, s_id 0, whose s_flag_news is set to 1 on creation and on every upgrade.
     */
    private static final String DB_CREATE_SYSTEM = "( " +
            "s_id integer primary key, " +
            "s_flag_news int)";

	/**
	 * Any insert or update of a product stamps its parent list's cdate with today's local date.
	 */
	private static final String DB_CREATE_TR_PRODUCT_UPD =
			"create trigger TR_PRODUCT_UPD AFTER UPDATE ON product "+
					"BEGIN UPDATE catalog SET cdate=date('now', 'localtime') WHERE cid=new.pcid; END;";
	private static final String DB_CREATE_TR_PRODUCT_INS =
			"create trigger TR_PRODUCT_INS AFTER INSERT ON product "+
					"BEGIN UPDATE catalog SET cdate=date('now', 'localtime') WHERE cid=new.pcid; END;";
	/**
	 * The trigger's own UPDATE of catalog does not fire it again because SQLite keeps recursive
	 * triggers off by default, so an insert or edit of a list stamps cdate once.
	 */
	private static final String DB_CREATE_TR_CATALOG_UPD =
			"create trigger TR_CATALOG_UPD AFTER UPDATE ON catalog "+
					"BEGIN UPDATE catalog SET cdate=date('now', 'localtime') WHERE cid=new.cid; END;";
	private static final String DB_CREATE_TR_CATALOG_INS =
			"create trigger TR_CATALOG_INS AFTER INSERT ON catalog "+
					"BEGIN UPDATE catalog SET cdate=date('now', 'localtime') WHERE cid=new.cid; END;";
	/**
	 * Each update adds one to whatever hpriority the update left: a row at 3 whose name is edited
	 * ends at 4, and an update that writes 5 ends at 6.
	 */
	private static final String DB_CREATE_TR_HISTORY_UPD =
			"create trigger TR_HISTORY_UPD AFTER UPDATE ON history "+
					"BEGIN UPDATE history SET hpriority=new.hpriority+1 WHERE hid=new.hid; END;";
	/**
	 * Inserted history rows always start at priority 1, overriding any hpriority supplied.
	 */
	private static final String DB_CREATE_TR_HISTORY_INS =
			"create trigger TR_HISTORY_INS AFTER INSERT ON history "+
					"BEGIN UPDATE history SET hpriority=1 WHERE hid=new.hid; END;";

    /**
     * mContext is replaced on every call, before the null check, so it is set even when the helper
     * already exists.
     */
    public static DBHelper getInstance(Context ctx) {
		// the helper is created once and then shared
        mContext = ctx.getApplicationContext();
        if (mInstance == null) {
            mInstance = new DBHelper(mContext);
        }
		return mInstance;
    }

    public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate (SQLiteDatabase db) {
		// Tables are created before the triggers, since each trigger names its table, and the
		// triggers come before the seed inserts so the seeded rows get their dates and priority.
		db.execSQL("create table catalog "+ DB_CREATE_CATALOG);
		db.execSQL("create table product "+ DB_CREATE_GOODS);
		db.execSQL("create table history "+ DB_CREATE_HISTORY);
		db.execSQL("create table measure "+ DB_CREATE_MEASURE);
        db.execSQL("create table system "+ DB_CREATE_SYSTEM);

		db.execSQL(DB_CREATE_TR_PRODUCT_UPD);
		db.execSQL(DB_CREATE_TR_PRODUCT_INS);

		db.execSQL(DB_CREATE_TR_CATALOG_UPD);
		db.execSQL(DB_CREATE_TR_CATALOG_INS);

		db.execSQL(DB_CREATE_TR_HISTORY_UPD);
		db.execSQL(DB_CREATE_TR_HISTORY_INS);

        // default system data
        ContentValues cv = new ContentValues();
        cv.put("s_id", 0);
        cv.put("s_flag_news", 1);
        db.insert("system", "s_id", cv);

        // default catalog data
        ContentValues cv1 = new ContentValues();
        // The lang resource must parse as an integer; 1 selects the Russian seed with 8 units,
        // anything else the English seed with 13 units, and both give the same ids to the first
        // list, history row and unit.
        if (Integer.valueOf(mContext.getString(R.string.lang)) == 1) {
            cv1.put("cname", "Мой первый список покупок");
            // On an empty table the list gets cid 1, which the seeded product below relies on;
            // TR_CATALOG_INS fills in cdate.
            db.insert("catalog", "cid", cv1);

            // default history data
            ContentValues cv2 = new ContentValues();
            cv2.put("hname", "Первый товар");
            // Becomes hid 1 with hpriority 1 from TR_HISTORY_INS.
            db.insert("history", "hid", cv2);


            // default measure data
            ContentValues cv3 = new ContentValues();
            // The first unit is given mid 0 explicitly; later units omit mid, so AUTOINCREMENT
            // numbers them 1, 2 and so on, and the seeded product's pmeasure 0 refers to this
            // unit.
            cv3.put("mid", 0);
            cv3.put("mcoef", 1);
            cv3.put("mname", "шт");
            cv3.put("mvisible", 1);
            db.insert("measure", "mid", cv3);

            // cv4 is reused, so mvisible stays 1 and each later insert only changes mcoef and
            // mname.
            ContentValues cv4 = new ContentValues();
            cv4.put("mcoef", 1);
            cv4.put("mname", "уп");
            cv4.put("mvisible", 1);
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "кг");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 100);
            cv4.put("mname", "г");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "л");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 100);
            cv4.put("mname", "мл");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "бут");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "м");
            db.insert("measure", "mid", cv4);
        }
        else
        {
            cv1.put("cname", "My first shopping list");
            db.insert("catalog", "cid", cv1);

            // default history data
            ContentValues cv2 = new ContentValues();
            cv2.put("hname", "First product");
            db.insert("history", "hid", cv2);


            // default measure data
            ContentValues cv3 = new ContentValues();
            cv3.put("mid", 0);
            cv3.put("mcoef", 1);
            cv3.put("mname", "pcs");
            cv3.put("mvisible", 1);
            db.insert("measure", "mid", cv3);

            ContentValues cv4 = new ContentValues();
            cv4.put("mcoef", 1);
            cv4.put("mname", "pkg");
            cv4.put("mvisible", 1);
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "kg");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 100);
            cv4.put("mname", "g");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "L");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 100);
            cv4.put("mname", "mL");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "btl");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "m");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "lb");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "oz");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "gal");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "pt");
            db.insert("measure", "mid", cv4);
            cv4.put("mcoef", 1);
            cv4.put("mname", "roll");
            db.insert("measure", "mid", cv4);
        }

        // default product data
        cv1 = new ContentValues();
        // pcid 1 and phid 1 rely on the list and history rows above being the first in their fresh
        // tables; the insert also fires TR_PRODUCT_INS, restamping list 1's cdate.
        cv1.put("pcid", 1);
        cv1.put("phid", 1);
        cv1.put("pcount", 5.5);
        cv1.put("pmeasure", 0);
        cv1.put("pbuy", 0);
        cv1.put("pprice", 1.5);
        cv1.put("pcomment", "");
        db.insert("product", "pid", cv1);

    }

	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion,int newVersion) {
		// The version steps are separate ifs, not else-ifs, so an old file runs every later step
		// in turn: from version 1, the rebuild here, then the measure rebuild at 7, the system
		// table at 13 and cfixed at 14.
		if(oldVersion < 2) {
			// Triggers go first because they refer to the tables about to be dropped and renamed;
			// they are recreated below once the rebuilt tables carry their final names.
			db.execSQL("DROP TRIGGER IF EXISTS TR_PRODUCT_UPD");
			db.execSQL("DROP TRIGGER IF EXISTS TR_PRODUCT_INS");
			db.execSQL("DROP TRIGGER IF EXISTS TR_CATALOG_UPD");
			db.execSQL("DROP TRIGGER IF EXISTS TR_CATALOG_INS");
			db.execSQL("DROP TRIGGER IF EXISTS TR_HISTORY_UPD");
			db.execSQL("DROP TRIGGER IF EXISTS TR_HISTORY_INS");

			// The tables take their version 2 columns; cfixed and pcomment are added by the later
			// steps. INSERT without a column list maps values by position, so the SELECT order
			// must follow the column order of each CREATE.
			db.execSQL("CREATE TABLE catalog2 ( cid integer primary key autoincrement, cname text not null, cdate text, cprice integer )");
			// Existing lists keep their ids, names and dates; cprice is filled with 0.
			db.execSQL("INSERT INTO catalog2 SELECT cid,cname,cdate,0 FROM catalog");
			db.execSQL("DROP TABLE catalog");
			db.execSQL("ALTER TABLE catalog2 RENAME TO catalog");

			db.execSQL("CREATE TABLE product2 ( pid integer primary key autoincrement, pcid integer, phid integer not null, pcount real, pmeasure integer, pbuy integer, pprice real )");
			// pprice starts at 0 for every copied product.
			db.execSQL("INSERT INTO product2 SELECT pid,pcid,phid,pcount,pmeasure,pbuy,0 FROM product");
			db.execSQL("DROP TABLE product");
			db.execSQL("ALTER TABLE product2 RENAME TO product");

			// history2 uses the current history schema, so its sixth column, hprice, gets 0.
			db.execSQL("CREATE TABLE history2 "+ DB_CREATE_HISTORY);
			db.execSQL("INSERT INTO history2 SELECT hid,hname,hcount,hmeasure,hpriority,0 FROM history");
			db.execSQL("DROP TABLE history");
			db.execSQL("ALTER TABLE history2 RENAME TO history");

			// Recreated on the renamed tables; no copy ran while they existed, so dates and
			// priorities came over unchanged.
			db.execSQL(DB_CREATE_TR_PRODUCT_UPD);
			db.execSQL(DB_CREATE_TR_PRODUCT_INS);

			db.execSQL(DB_CREATE_TR_CATALOG_UPD);
			db.execSQL(DB_CREATE_TR_CATALOG_INS);

			db.execSQL(DB_CREATE_TR_HISTORY_UPD);
			db.execSQL(DB_CREATE_TR_HISTORY_INS);

			// This measure table uses fixed mids 0 to 7 and one name column per language; the step
			// at 7 replaces it.
			db.execSQL("create table measure ( " +
					"mid integer primary key, " +
					"mcoef integer, " +
					"mvisible integer, " +
					"mRU text, " +
					"mEN text )");

			ContentValues cv = new ContentValues();
			cv.put("mid", 0);
			cv.put("mcoef", 1);
			cv.put("mRU", "шт");
			cv.put("mEN", "pcs");
			db.insert("measure", "mid", cv);
			cv.put("mid", 1);
			cv.put("mcoef", 1);
			cv.put("mRU", "уп");
			cv.put("mEN", "pkg");
			db.insert("measure", "mid", cv);
			cv.put("mid", 2);
			cv.put("mcoef", 1);
			cv.put("mRU", "кг");
			cv.put("mEN", "kg");
			db.insert("measure", "mid", cv);
			cv.put("mid", 3);
			cv.put("mcoef", 100);
			cv.put("mRU", "г");
			cv.put("mEN", "g");
			db.insert("measure", "mid", cv);
			cv.put("mid", 4);
			cv.put("mcoef", 1);
			cv.put("mRU", "л");
			cv.put("mEN", "L");
			db.insert("measure", "mid", cv);
			cv.put("mid", 5);
			cv.put("mcoef", 100);
			cv.put("mRU", "мл");
			cv.put("mEN", "ml");
			db.insert("measure", "mid", cv);
			cv.put("mid", 6);
			cv.put("mcoef", 1);
			cv.put("mRU", "бут");
			cv.put("mEN", "btl");
			db.insert("measure", "mid", cv);
			cv.put("mid", 7);
			cv.put("mcoef", 1);
			cv.put("mRU", "м");
			cv.put("mEN", "m");
			db.insert("measure", "mid", cv);
		}

		if(oldVersion < 7) {
			// The rebuild switches mid to AUTOINCREMENT, mcoef to real and the two name columns to
			// a single mname.
			db.execSQL("CREATE TABLE measure2 ( " +
					"mid integer primary key autoincrement, " +
					"mcoef real, " +
					"mvisible integer, " +
					"mname text )");
			// mLang is concatenated in as a column name, so its value picks which of the mRU or
			// mEN names becomes mname. Every copied unit is made visible. The app opens the
			// database before CatalogActivity sets mLang, so it is decided here the same way.
			SimpleBuyApp.mLang = Integer.valueOf(mContext.getString(R.string.lang)) == 1 ? SimpleBuyApp.LANG_RU : SimpleBuyApp.LANG_EN;
			db.execSQL("INSERT INTO measure2 SELECT mid,mcoef, 1, "+SimpleBuyApp.mLang+" FROM measure");
			db.execSQL("DROP TABLE measure");
			db.execSQL("ALTER TABLE measure2 RENAME TO measure");
			// English files also get five extra units; after copied mids 0 to 7 they receive 8 to
			// 12, the same order the English fresh install uses.
			if (SimpleBuyApp.mLang == SimpleBuyApp.LANG_EN) {
				ContentValues cv = new ContentValues();
				cv.put("mcoef", 1);
				cv.put("mname", "lb");
                cv.put("mvisible", 1);
				db.insert("measure", "mid", cv);
				cv.put("mcoef", 1);
				cv.put("mname", "oz");
                cv.put("mvisible", 1);
				db.insert("measure", "mid", cv);
				cv.put("mcoef", 1);
				cv.put("mname", "gal");
                cv.put("mvisible", 1);
				db.insert("measure", "mid", cv);
				cv.put("mcoef", 1);
				cv.put("mname", "pt");
                cv.put("mvisible", 1);
				db.insert("measure", "mid", cv);
				cv.put("mcoef", 1);
				cv.put("mname", "roll");
                cv.put("mvisible", 1);
				db.insert("measure", "mid", cv);
			}
		}
		if(oldVersion < 13) {
            // The system table first appears here, so the UPDATE after the steps finds its row for
            // any file older than 13; pcomment gets its column default on existing products.
            db.execSQL("DROP TRIGGER IF EXISTS TR_NEWS_INS");
            db.execSQL("DROP TABLE IF EXISTS news");
            db.execSQL("ALTER TABLE product ADD pcomment TEXT DEFAULT \"\"");
            db.execSQL("create table system "+ DB_CREATE_SYSTEM);

            // default system data
            ContentValues cv = new ContentValues();
            cv.put("s_id", 0);
            cv.put("s_flag_news", 1);
            db.insert("system", "s_id", cv);
		}

        if(oldVersion < 14) {
            // Existing lists read cfixed as 0 through the column default.
            db.execSQL("ALTER TABLE catalog ADD cfixed integer DEFAULT 0");
        }
        // reset the news flag on every upgrade
        db.execSQL("UPDATE system SET s_flag_news = 1 WHERE s_id = 0");
		Log.w(DBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
	}
}
