/*
 * Walks the copy flow from a list's items screen. The copy screen lists the other lists; tapping
 * one copies the whole list, and another screen lists one list's items so a single item can be
 * copied. Each screen is built from the intent the screen before it started. The final checks run
 * on the target list after a pause and resume, reading its status count and item rows.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.row;
import static com.jalviria.simplebuy.ListScreens.tab;
import static com.jalviria.simplebuy.ListScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Activity.CatalogMasterActivity;
import com.jalviria.simplebuy.Activity.GoodsActivity;
import com.jalviria.simplebuy.Activity.GoodsMasterActivity;
import com.jalviria.simplebuy.Adapter.GoodsMasterAdapter;
import com.jalviria.simplebuy.DB.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: copying a whole list and one item from other lists into the open one.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyTest {

	@Test
	public void copyAListAndAnItem() {
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		DataSource.addCatalogNew("Market", true, false);
		DataSource.addCatalogNew("Weekly", true, true);
		// Weekly is the only favourite list created here, so get(0) is expected to be Weekly, and
		// Tea goes into Weekly rather than Market.
		DataSource.addProductNew(DataSource.getCatalog(SBConstant.TAB_CATALOG_FAVORITES).get(0).mID, "Tea", 1, 0, 3, "");
		ActivityController<GoodsActivity> controller = ListScreens.open(catalog, "Market");
		GoodsActivity goods = controller.get();

		// Menu id 11 on the items screen starts the copy screen that is read below.
		shadowOf(goods).clickMenuItem(11);
		CatalogMasterActivity master = Robolectric.buildActivity(CatalogMasterActivity.class,
				shadowOf(goods).getNextStartedActivity()).setup().get();
		ListView others = (ListView) master.findViewById(R.id.list_catalog);
		// The open list is left out of the choices, so Market has no row.
		assertNull(row(others, "Market"));
		View weekly = row(others, "Weekly");
		assertEquals(View.VISIBLE, weekly.findViewById(R.id.image_fixed).getVisibility());
		// The right part of a row copies the whole list; the left part, tapped below, opens that
		// list's items instead.
		weekly.findViewById(R.id.region_right).performClick();
		assertEquals("Weekly is copied", ShadowToast.getTextOfLatestToast());

		View first = row(others, "My first shopping list");
		assertEquals(View.GONE, first.findViewById(R.id.image_fixed).getVisibility());
		first.findViewById(R.id.region_left).performClick();
		GoodsMasterActivity items = Robolectric.buildActivity(GoodsMasterActivity.class,
				shadowOf(master).getNextStartedActivity()).setup().get();
		ListView source = (ListView) items.findViewById(R.id.list_catalog);
		row(source, "First product").findViewById(R.id.region_right).performClick();
		assertEquals("First product is copied", ShadowToast.getTextOfLatestToast());
		((GoodsMasterAdapter) source.getAdapter()).refresh();
		// After a refresh the source still shows one row, so copying an item does not remove it
		// from the source.
		assertEquals(1, source.getCount());

		// The items screen shows the copied items only after it is paused and resumed.
		controller.pause().resume();
		// 0/2 means neither Tea nor First product is bought.
		assertEquals("0/2", text(goods.findViewById(R.id.region_status), R.id.status_count));
		ListView all = tab(goods, 0);
		assertEquals("1 pcs", text(row(all, "Tea"), R.id.count));
		assertEquals("5.5 pcs", text(row(all, "First product"), R.id.count));
	}
}
