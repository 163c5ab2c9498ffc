/*
 * Tests a list's items screen from start to finish. Items are added on the form screen, then
 * marked, edited, sent and deleted from the items screen, and the status bar's totals are checked
 * after each step. The form stays open after saving a new item and clears itself. Its name field
 * suggests earlier entries, and picking one fills in that entry's count, unit and price. The items
 * screen shows changes made on the form only after a pause and resume.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.contextMenu;
import static com.jalviria.simplebuy.ListScreens.idle;
import static com.jalviria.simplebuy.ListScreens.open;
import static com.jalviria.simplebuy.ListScreens.row;
import static com.jalviria.simplebuy.ListScreens.tab;
import static com.jalviria.simplebuy.ListScreens.text;
import static com.jalviria.simplebuy.ListScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Activity.GoodsActivity;
import com.jalviria.simplebuy.Activity.GoodsNewActivity;
import com.jalviria.simplebuy.DB.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * Job 3: a list's items, started on the tab "To buy" that the settings choose.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	/**
	 * setText triggers the field's text watchers, just as typing would.
	 */
	private static void type(View pScreen, int pId, String pText) {
		((EditText) pScreen.findViewById(pId)).setText(pText);
	}

	@Test
	public void addMarkEditAndDeleteItems() {
		// Written and committed before the launcher is built, so the value is already there when
		// the screens read the settings.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.opt_goods_tab), "2").commit();
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		DataSource.addCatalogNew("Market", true, false);
		ActivityController<GoodsActivity> controller = open(catalog, "Market");
		GoodsActivity goods = controller.get();
		View status = goods.findViewById(R.id.region_status);
		assertEquals("0/0", text(status, R.id.status_count));

		// Menu id 10 on the items screen starts the add form.
		shadowOf(goods).clickMenuItem(10);
		GoodsNewActivity add = Robolectric.buildActivity(GoodsNewActivity.class,
				shadowOf(goods).getNextStartedActivity()).setup().get();
		View form = add.getWindow().getDecorView();
		type(form, R.id.edit_name, "Milk");
		type(form, R.id.edit_qt, "2");
		form.findViewById(R.id.btn_measure).performClick();
		// The unit grid sits in a dialog. Position 4 is L, as the next assertion shows, and the
		// price hint changes to match the chosen unit.
		GridView units = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridview);
		units.performItemClick(null, 4, 4);
		assertEquals("L", text(form, R.id.btn_measure));
		assertEquals("Price for 1 L", ((EditText) form.findViewById(R.id.edit_price)).getHint().toString());
		type(form, R.id.edit_price, "1.5");
		shadowOf(add).clickMenuItem(10);
		// Saving a new item keeps the form open and resets the quantity and unit for the next
		// item.
		assertFalse(add.isFinishing());
		assertEquals("", text(form, R.id.edit_qt));
		assertEquals("pcs", text(form, R.id.btn_measure));

		AutoCompleteTextView name = (AutoCompleteTextView) form.findViewById(R.id.edit_name);
		name.setText("Mi");
		// Draining the looper lets the autocomplete filter run before the drop-down is shown.
		idle();
		name.showDropDown();
		idle();
		// Picking the first suggestion, Milk, fills in the quantity, unit and price saved with it.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		assertEquals("Milk", name.getText().toString());
		assertEquals("2", text(form, R.id.edit_qt));
		assertEquals("L", text(form, R.id.btn_measure));
		assertEquals("1.5", text(form, R.id.edit_price));
		// Saves Milk a second time with the same values.
		shadowOf(add).clickMenuItem(10);

		// Only the name is set, so Bread is saved with the cleared quantity left by the previous
		// save.
		type(form, R.id.edit_name, "Bread");
		shadowOf(add).clickMenuItem(10);
		add.finish();
		controller.pause().resume();
		// Three items: two Milk rows at 2 L for 1.5 (3 each) and Bread at 0. The sum is 3 + 3 + 0
		// = 6, and nothing is bought.
		assertEquals("Total: 0/6", text(status, R.id.status_total));
		assertEquals("0/3", text(status, R.id.status_count));

		// The start tab is "To buy": a bought item leaves it
		ListView toBuy = tab(goods, 1);
		// Tapping the right part of a row marks that item bought. One Milk now counts 3 of the 6,
		// and To buy keeps the other Milk and Bread.
		row(toBuy, "Milk").findViewById(R.id.region_right).performClick();
		assertEquals("Total: 3/6", text(status, R.id.status_total));
		assertEquals("1/3", text(status, R.id.status_count));
		assertEquals(2, toBuy.getCount());

		// This is the Milk still on To buy; its quantity goes from 2 to 3.
		contextMenu(row(toBuy, "Milk").findViewById(R.id.region_left), goods.getString(R.string.cmenu_edit));
		GoodsNewActivity edit = Robolectric.buildActivity(GoodsNewActivity.class,
				shadowOf(goods).getNextStartedActivity()).setup().get();
		type(edit.getWindow().getDecorView(), R.id.edit_qt, "3");
		shadowOf(edit).clickMenuItem(10);
		// Unlike saving a new item, saving an edit closes the form.
		assertTrue(edit.isFinishing());
		controller.pause().resume();
		// The bought 3 is unchanged, and the edited Milk now costs 3 × 1.5 = 4.5, so the total is
		// 3 + 4.5 = 7.5.
		assertEquals("Total: 3/7.5", text(status, R.id.status_total));

		// Menu id 24 starts a chooser, and the send intent is carried in its EXTRA_INTENT.
		shadowOf(goods).clickMenuItem(24);
		Intent send = shadowOf(goods).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the To buy items are sent: the list name in capitals, then each item. Milk carries
		// count, unit and cost in brackets; Bread, which has no quantity, is sent by name alone.
		assertEquals("MARKET\nMilk - 3.0L(4.5)\nBread\n", send.getStringExtra(Intent.EXTRA_TEXT));

		contextMenu(row(toBuy, "Bread").findViewById(R.id.region_left), goods.getString(R.string.cmenu_delete));
		assertEquals("Delete Bread?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming the dialog deletes Bread, leaving 1 bought of 2.
		yes();
		assertEquals("1/2", text(status, R.id.status_count));

		// Menu id 23, once confirmed, removes the bought Milk. The other Milk at 4.5 remains, and
		// nothing is bought.
		shadowOf(goods).clickMenuItem(23);
		yes();
		assertEquals("Total: 0/4.5", text(status, R.id.status_total));
		assertEquals("0/1", text(status, R.id.status_count));
		assertEquals(1, toBuy.getCount());

		// Menu id 22, once confirmed, empties the list.
		shadowOf(goods).clickMenuItem(22);
		yes();
		assertEquals("0/0", text(status, R.id.status_count));
		assertEquals(0, toBuy.getCount());
	}
}
