/*
 * Tests the units screen: adding, editing, hiding and deleting units, and how a unit's coefficient
 * enters an item's cost. save fills a unit form and submits it, and the screen's isFinishing tells
 * whether it was accepted. Rows are found in the units list by name and scrolled into view. grid
 * opens a new item's unit picker to see which units it offers. The units screen is paused and
 * resumed after saves so its list reloads.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Activity.GoodsNewActivity;
import com.jalviria.simplebuy.Activity.MeasureActivity;
import com.jalviria.simplebuy.Activity.MeasureNewActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Struct.CatalogStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: the units screen, and the rules its coefficients follow.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

	@Before
	public void setUp() {
		// Its onResume sets the number format the unit rows use.
		Robolectric.buildActivity(CatalogActivity.class).setup();
	}

	/** Fills the unit screen opened by pIntent and presses its menu button. */
	private static MeasureNewActivity save(Intent pIntent, String pName, String pCoef) {
		// The coefficient is typed into the field with the id edit_price. Callers check
		// isFinishing: true means the unit was saved, false means it was refused with a toast.
		MeasureNewActivity screen = Robolectric.buildActivity(MeasureNewActivity.class, pIntent).setup().get();
		((EditText) screen.findViewById(R.id.edit_name)).setText(pName);
		((EditText) screen.findViewById(R.id.edit_price)).setText(pCoef);
		shadowOf(screen).clickMenuItem(10);
		return screen;
	}

	/** The shown row of unit pName, scrolled into view; null when the list lacks it. */
	private static View row(MeasureActivity pScreen, String pName) {
		// idle() runs before reading, so the adapter is filled.
		ListView list = (ListView) pScreen.findViewById(R.id.list_catalog);
		idle();
		for (int i = 0; i < list.getCount(); i++) {
			if (((MeasureEditStruct) list.getItemAtPosition(i)).mName.equals(pName)) {
				list.setSelection(i);
				idle();
				// The list keeps only on-screen rows as children, so the child index is the
				// position minus the first visible position. For example, position 9 with row 6 at
				// the top gives child 3.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		return null;
	}

	private static void longPressAndDelete(View pRow) {
		pRow.findViewById(R.id.region_center).performLongClick();
		// The long press opens a menu, and its second entry is the one callers use to delete.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
	}

	/** Unit names in the unit grid of a new item's screen. */
	private static List<String> grid() {
		// The grid is read from a new item screen for list 1, through the dialog its unit button
		// opens.
		Intent intent = new Intent().putExtra(SBConstant.EXTRA_CATALOG_ID, 1);
		GoodsNewActivity item = Robolectric.buildActivity(GoodsNewActivity.class, intent).setup().get();
		item.findViewById(R.id.btn_measure).performClick();
		GridView gridview = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < gridview.getAdapter().getCount(); i++)
			names.add(((MeasureEditStruct) gridview.getAdapter().getItem(i)).mName);
		return names;
	}

	@Test
	public void unitsAreAddedEditedHiddenAndDeleted() {
		ActivityController<MeasureActivity> controller = Robolectric.buildActivity(MeasureActivity.class).setup();
		MeasureActivity units = controller.get();
		shadowOf(units).clickMenuItem(10);
		// Started without a unit id, this intent opens an empty form, and it is reused for each
		// new unit below.
		Intent add = shadowOf(units).getNextStartedActivity();

		assertTrue(save(add, "crate", "12").isFinishing());
		controller.pause().resume();
		View row = row(units, "crate");
		// A coefficient typed as "12" shows as "Coefficient: 12", using the number format set up
		// in setUp.
		assertEquals("Coefficient: 12", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertTrue(grid().contains("crate"));

		// A second unit named "crate" is refused, and so is an empty name. Each refusal shows its
		// own toast and leaves the form open.
		assertFalse(save(add, "crate", "5").isFinishing());
		assertEquals(units.getString(R.string.msg_measure_exist), ShadowToast.getTextOfLatestToast());
		assertFalse(save(add, "", "5").isFinishing());
		assertEquals(units.getString(R.string.msg_null), ShadowToast.getTextOfLatestToast());

		// The right part of a row edits it
		row.findViewById(R.id.region_right).performClick();
		// The intent started by the row's right part edits that unit, so saving 6 changes the
		// existing unit instead of adding one.
		assertTrue(save(shadowOf(units).getNextStartedActivity(), "crate", "6").isFinishing());
		controller.pause().resume();
		row = row(units, "crate");
		assertEquals("Coefficient: 6", ((TextView) row.findViewById(R.id.price)).getText().toString());

		// Unticked, it leaves the unit grid
		row.findViewById(R.id.cb_visible).performClick();
		assertFalse(grid().contains("crate"));

		// Deleting asks first; the name added again brings the unit back
		int id = DataSource.getMeasureByName("crate").mID;
		longPressAndDelete(row);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete crate?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNull(row(units, "crate"));
		// An empty coefficient is accepted here.
		assertTrue(save(add, "crate", "").isFinishing());
		assertEquals(id, DataSource.getMeasureByName("crate").mID);
		assertTrue(grid().contains("crate"));

		// Unit 0 is a system record
		longPressAndDelete(row(units, "pcs"));
		assertEquals(units.getString(R.string.msg_system_record), ShadowToast.getTextOfLatestToast());
		// The test expects the refused delete to leave "pcs" visible (mVisible 1).
		assertEquals(1, DataSource.getMeasureByName("pcs").mVisible);
	}

	@Test
	public void coefficientDividesTheCostAndFallsBackToOne() {
		// A coefficient of 0 is stored as 1.
		save(new Intent(), "dozen", "0");
		MeasureEditStruct dozen = DataSource.getMeasureByName("dozen");
		assertEquals(1f, dozen.mCoef, 0f);

		// The unit id in the intent makes this save edit "dozen" to a coefficient of 12.
		save(new Intent().putExtra(SBConstant.EXTRA_UNIT_ID, dozen.mID), "dozen", "12");
		DataSource.addCatalogNew("Eggs", true, false);
		int list = -1;
		for (CatalogStruct c : DataSource.getCatalog(0))
			if (c.mName.equals("Eggs")) list = c.mID;
		DataSource.addProductNew(list, "egg", 24, dozen.mID, 3, "");
		GoodsStruct egg = DataSource.getProductByCatalog(list, SBConstant.TAB_GOODS_ALL).get(0);
		// For 24 eggs at price 3 with a coefficient of 12, the cost is 24 / 12 * 3 = 6.
		assertEquals(6f, egg.mCost, 0.001f);
	}

}
