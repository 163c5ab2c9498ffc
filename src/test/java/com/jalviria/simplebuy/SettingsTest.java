/*
 * Tests the settings screen and checks that the lists, item screens, sort orders and export follow
 * the chosen settings. setUp starts the catalog screen before each test. The helpers build lists
 * through DataSource, tap preferences through their list rows, read summaries, and search a view
 * tree for a list's cost text. Some tests change settings through the screen or the shared
 * preferences and then pause and resume the catalog so it reads them again. Others write the
 * SimpleBuyApp fields directly and read DataSource straight away.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Activity.GoodsActivity;
import com.jalviria.simplebuy.Activity.GoodsNewActivity;
import com.jalviria.simplebuy.Activity.MeasureActivity;
import com.jalviria.simplebuy.Activity.OptionsActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Struct.CatalogStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 5: the settings screen, and the rules the settings select.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The controller is kept so a test can pause and resume the catalog, which makes it read the
	 * settings again and redraw its lists.
	 */
	private ActivityController<CatalogActivity> mCatalog;

	@Before
	public void setUp() {
		// Its onResume reads the (fresh) settings into SimpleBuyApp.
		mCatalog = Robolectric.buildActivity(CatalogActivity.class).setup();
	}

	/** A new list with a price flag holding the given items, the first ones bought. */
	private static int addList(String pName, int pBought, String... pItems) {
		// The new list is found again by its name. If no list matches, id stays -1. If two lists
		// share the name, the last one in getCatalog(0) wins.
		DataSource.addCatalogNew(pName, true, false);
		int id = -1;
		for (CatalogStruct c : DataSource.getCatalog(0))
			if (c.mName.equals(pName)) id = c.mID;
		for (String item : pItems)
			DataSource.addProductNew(id, item, 1, 0, 21.45f, "");
		List<GoodsStruct> goods = DataSource.getProductByCatalog(id, SBConstant.TAB_GOODS_ALL);
		// Items are marked bought in the order getProductByCatalog returns them. If pBought is
		// larger than the number of items, goods.get throws.
		for (int i = 0; i < pBought; i++)
			DataSource.updateProductBuy(goods.get(i).mID);
		return id;
	}

	/**
	 * Preferences respond to clicks only through their rows, so the row holding this exact
	 * Preference object (compared with ==) is found in the adapter and clicked. If the key is not
	 * shown, nothing is clicked. idle() then runs before the caller reads the result.
	 */
	private static void click(OptionsActivity pScreen, int pKey) {
		Preference pref = pScreen.findPreference(pScreen.getString(pKey));
		ListView list = pScreen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == pref) list.performItemClick(null, i, i);
		idle();
	}

	private static String summary(OptionsActivity pScreen, int pKey) {
		// String.valueOf turns a missing summary into the text "null" instead of throwing.
		return String.valueOf(pScreen.findPreference(pScreen.getString(pKey)).getSummary());
	}

	/** The cost text the launcher's first tab shows for the list pName. */
	private static String costShown(View pView, String pName) {
		// ListView is checked before ViewGroup because a ListView is also a ViewGroup. Its rows
		// are built fresh through the adapter, since only on-screen rows exist as children. Other
		// groups are searched depth first, and the first match is returned.
		if (pView instanceof ListView) {
			ListView list = (ListView) pView;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(pName))
					return ((TextView) row.findViewById(R.id.cost)).getText().toString();
			}
		} else if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				String cost = costShown(((ViewGroup) pView).getChildAt(i), pName);
				if (cost != null) return cost;
			}
		}
		// null means no row in this subtree shows the name.
		return null;
	}

	@Test
	public void settingsFromTheMenuChangeTheLists() {
		// No items are bought, so the cost is one item at 21.45, shown with no currency symbol
		// before any is set.
		addList("Party", 0, "Cake");
		mCatalog.pause().resume();
		CatalogActivity catalog = mCatalog.get();
		assertEquals("21.45", costShown(catalog.findViewById(R.id.pager), "Party"));

		shadowOf(catalog).clickMenuItem(SBConstant.MENU_OPTIONS);
		// The menu item starts the settings screen, and the intent it starts with is used to build
		// that screen here.
		Intent intent = shadowOf(catalog).getNextStartedActivity();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
		assertEquals("In the order added", summary(options, R.string.opt_sort));
		assertEquals("All", summary(options, R.string.opt_goods_tab));

		click(options, R.string.opt_sort);
		// The third choice in the sort dialog is the one the summary then names "By name".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals("By name", summary(options, R.string.opt_sort));

		// Currency: the preview follows the symbol and the side; Save stores both
		click(options, R.string.opt_currency);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_currency)).setText("$");
		EditText review = (EditText) dialog.findViewById(R.id.edit_review);
		// The symbol is typed into the dialog and the preview updates at once, placed on the left
		// by default.
		assertEquals("$21.45", review.getText().toString());
		((Spinner) dialog.findViewById(R.id.spinner_position)).setSelection(SimpleBuyApp.OPT_CURRENCY_POS_RIGHT);
		idle();
		// After the spinner selects the right side and idle() runs, the same price shows the
		// symbol after it.
		assertEquals("21.45$", review.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Preview: 21.45$", summary(options, R.string.opt_currency));

		// Cancel keeps the stored symbol
		click(options, R.string.opt_currency);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_currency)).setText("EUR");
		// The negative button drops the typed "EUR", so the summary still shows the symbol saved
		// before.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Preview: 21.45$", summary(options, R.string.opt_currency));

		click(options, R.string.opt_measure);
		// The units entry opens MeasureActivity rather than a dialog.
		assertEquals(MeasureActivity.class.getName(),
				shadowOf(options).getNextStartedActivity().getComponent().getClassName());

		options.finish();
		// Resuming the catalog makes it read the stored sort and currency, which the next two
		// checks depend on.
		mCatalog.pause().resume();
		idle();
		assertEquals(SimpleBuyApp.OPT_SORT_ALPHABETIC, SimpleBuyApp.mFlagSort);
		assertEquals("21.45$", costShown(catalog.findViewById(R.id.pager), "Party"));
	}

	@Test
	public void itemScreensFollowTheSettings() {
		int id = addList("Market", 0, "Bread");
		// Settings are written straight to the default shared preferences. The goods tab is stored
		// as the string "2", and the test expects pager index 1 for it.
		PreferenceManager.getDefaultSharedPreferences(mCatalog.get()).edit()
				.putString(mCatalog.get().getString(R.string.opt_goods_tab), "2")
				.putBoolean(mCatalog.get().getString(R.string.opt_screen_lock), true)
				.putBoolean(mCatalog.get().getString(R.string.opt_orientation_lock), true)
				.putBoolean(mCatalog.get().getString(R.string.opt_price), false)
				.putBoolean(mCatalog.get().getString(R.string.opt_comment), true)
				.commit();
		// Pause and resume make the catalog's onResume load these values before the item screens
		// are built.
		mCatalog.pause().resume();

		// One intent naming the list opens both the list screen and the new item screen.
		Intent intent = new Intent().putExtra(SBConstant.EXTRA_CATALOG_ID, id);
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		assertEquals(1, ((ViewPager) goods.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(goods.findViewById(R.id.region_list).getKeepScreenOn());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, goods.getRequestedOrientation());

		GoodsNewActivity item = Robolectric.buildActivity(GoodsNewActivity.class, intent).setup().get();
		// With the price turned off, the test expects the price field to be INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, item.findViewById(R.id.edit_price).getVisibility());
		assertEquals(View.VISIBLE, item.findViewById(R.id.edit_comment).getVisibility());
	}

	private static List<String> names(int pCatalog) {
		List<String> names = new ArrayList<String>();
		// The order follows whichever SimpleBuyApp sort fields are set when this runs.
		for (GoodsStruct g : DataSource.getProductByCatalog(pCatalog, SBConstant.TAB_GOODS_ALL))
			names.add(g.mName);
		return names;
	}

	@Test
	public void sortOrdersFollowTheSettings() {
		// "apple" is the only bought item. Added order gives apple, pear, fig; reverse gives fig,
		// pear, apple; alphabetic gives apple, fig, pear.
		int id = addList("Sorting", 1, "apple", "pear", "fig");
		assertEquals("[apple, pear, fig]", names(id).toString());
		SimpleBuyApp.mFlagSort = SimpleBuyApp.OPT_SORT_ORDER_REVERSE;
		assertEquals("[fig, pear, apple]", names(id).toString());
		SimpleBuyApp.mFlagSort = SimpleBuyApp.OPT_SORT_ALPHABETIC;
		assertEquals("[apple, fig, pear]", names(id).toString());
		SimpleBuyApp.mFlagProductDown = true;
		// With mFlagProductDown on, the bought apple moves below the unbought fig and pear.
		assertEquals("[fig, pear, apple]", names(id).toString());

		// An empty list with a name starting "Aa" is added so there is more than one list to
		// order.
		addList("Aardvark food", 0);
		SimpleBuyApp.mFlagListSort = SimpleBuyApp.OPT_LIST_ALPHABETIC;
		List<String> lists = new ArrayList<String>();
		for (CatalogStruct c : DataSource.getCatalog(0))
			lists.add(c.mName);
		List<String> sorted = new ArrayList<String>(lists);
		// Collections.sort uses natural String order, which is case sensitive, so the test expects
		// the same order for list names.
		Collections.sort(sorted);
		assertEquals(sorted, lists);
	}

	@Test
	public void exportFollowsTheSettings() {
		// "map" is bought and "tent" is not.
		int id = addList("Trip", 1, "map", "tent");
		SimpleBuyApp.mCurrency = "$";
		String text = DataSource.getProductForExport(id);
		// The default export starts with the list name in capitals, lists only unbought items, and
		// ends with the cost in brackets using the symbol set above.
		assertTrue(text, text.startsWith("TRIP\ntent - 1.0"));
		assertTrue(text, text.endsWith("($21.45)\n"));
		assertFalse(text, text.contains("map"));

		SimpleBuyApp.mFlagExportData = SimpleBuyApp.OPT_EXPORT_DATA_ALL;
		SimpleBuyApp.mFlagExportPrice = false;
		text = DataSource.getProductForExport(id);
		// With all data exported, every item gets a "[X]" or "[  ]" mark for bought or not. With
		// the price turned off, 21.45 no longer appears.
		assertTrue(text, text.startsWith("TRIP\n[X] map - 1.0"));
		assertTrue(text, text.contains("\n[  ] tent - 1.0"));
		assertFalse(text, text.contains("21.45"));
	}
}
