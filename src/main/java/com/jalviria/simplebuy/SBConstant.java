/*
 * Shared integer codes used across the app: option and context menu item ids, tab group and tab
 * ids for the page adapter, and dialog ids. It also holds the string keys of intent extras. The
 * private constructor stops instances being created.
 */
package com.jalviria.simplebuy;

public final class SBConstant {

	private SBConstant(){}

	public static final int MENU_ACTION_ADD = 10;
	public static final int MENU_ACTION_MASTER = 11;
	public static final int MENU_OPTIONS = 20;
	public static final int MENU_ABOUT = 21;
	public static final int MENU_DEL_ALL = 22;
	public static final int MENU_DEL_BUY = 23;
	public static final int MENU_SEND = 24;
	public static final int MENU_BACKUP = 25;

	/**
	 * MENU_ACTION_TEMP and CMENU_RENAME both have the value 30, so a single switch on the item id
	 * cannot tell them apart.
	 */
	public static final int MENU_ACTION_TEMP = 30;

	public static final int CMENU_RENAME = 30;
	public static final int CMENU_EDIT = 31;
	public static final int CMENU_SEND = 32;
	public static final int CMENU_DELETE = 33;
	public static final int CMENU_FAVORITES = 34;

	/**
	 * Each group id is a multiple of 1000, and its tabs take the ids just above it. For example,
	 * TABS_ABOUT is 2000 with tabs 2001 to 2003; the catalog tabs start at 1004.
	 */
	public static final int TABS_CATALOG = 1000;
	public static final int TAB_CATALOG_ALL = 1004;
	public static final int TAB_CATALOG_FAVORITES = 1005;
	public static final int TAB_CATALOG_ALL_2 = 1006;

	public static final int TABS_ABOUT = 2000;
	public static final int TAB_ABOUT = 2001;
	public static final int TAB_VERSION = 2002;
	public static final int TAB_HELP = 2003;


	public static final int TABS_BACKUP = 4000;
	public static final int TAB_BACKUP_DROPBOX = 4001;

	public static final int TABS_GOODS = 3000;
	public static final int TAB_GOODS_ALL = 3001;
	public static final int TAB_GOODS_TO_BUY = 3002;
	public static final int TAB_GOODS_BOUGHT = 3003;

	public static final int DIALOG_DELETE = 40;
	/**
	 * CatalogActivity passes DIALOG_NEWS to showDialog and matches it in onCreateDialog.
	 */
	public static final int DIALOG_NEWS = 41;

	/**
	 * These strings are the literal keys stored in intents, so the sending and receiving sides
	 * must both use these constants.
	 */
	public static final String EXTRA_CATALOG_FROM_ID = "catalog_from";
	public static final String EXTRA_CATALOG_TO_ID = "catalog_to";
	public static final String EXTRA_PRODUCT_ID = "godds_id";
	public static final String EXTRA_CATALOG_ID = "catalog_id";
	public static final String EXTRA_UNIT_ID = "unit_id";


}
