/*
 * Uses the launcher to add, rename, send and delete a list. Each add or edit goes through save,
 * which builds the form from the intent the launcher last started, fills in the name and favourite
 * box, and presses save. The launcher shows the result only after a pause and resume. An empty
 * name keeps the form open and shows a toast. The delete runs on the activity rebuilt by recreate,
 * and the test also checks that the list's items are gone from the database.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.contextMenu;
import static com.jalviria.simplebuy.ListScreens.row;
import static com.jalviria.simplebuy.ListScreens.tab;
import static com.jalviria.simplebuy.ListScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Activity.CatalogNewActivity;
import com.jalviria.simplebuy.DB.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: add, edit, send and delete a list from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** Fills the list screen that pScreen started and presses its menu item. */
	private static CatalogNewActivity save(CatalogActivity pScreen, String pName, boolean pFavourite) {
		// Takes the intent started by the previous menu or context-menu action. The intent is
		// consumed, so each call to save needs a new start before it.
		Intent intent = shadowOf(pScreen).getNextStartedActivity();
		CatalogNewActivity edit = Robolectric.buildActivity(CatalogNewActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.edit)).setText(pName);
		// Passing false leaves the box as the form opened it.
		if (pFavourite) ((CheckBox) edit.findViewById(R.id.cb_favorites)).setChecked(true);
		// Menu id 10 saves the form.
		shadowOf(edit).clickMenuItem(10);
		return edit;
	}

	@Test
	public void addEditSendAndDeleteAList() {
		ActivityController<CatalogActivity> controller = Robolectric.buildActivity(CatalogActivity.class).setup();
		CatalogActivity catalog = controller.get();

		shadowOf(catalog).clickMenuItem(SBConstant.MENU_ACTION_ADD);
		CatalogNewActivity edit = save(catalog, "", false);
		assertFalse(edit.isFinishing());
		// msg_null is the toast shown for the empty name.
		assertEquals(catalog.getString(R.string.msg_null), ShadowToast.getTextOfLatestToast());

		shadowOf(catalog).clickMenuItem(SBConstant.MENU_ACTION_ADD);
		assertTrue(save(catalog, "Party", true).isFinishing());
		controller.pause().resume();
		assertTrue(row(tab(catalog, 0), "Party") != null);
		// A favourite list also appears on tab 1, with the fixed mark shown.
		View favourite = row(tab(catalog, 1), "Party");
		assertEquals(View.VISIBLE, favourite.findViewById(R.id.image_fixed).getVisibility());

		contextMenu(row(tab(catalog, 0), "Party"), catalog.getString(R.string.cmenu_edit));
		// Saving the edit form renames Party; as the null check below shows, no second list is
		// created.
		save(catalog, "Picnic", true);
		controller.pause().resume();
		View picnic = row(tab(catalog, 0), "Picnic");
		assertNull(row(tab(catalog, 0), "Party"));

		contextMenu(picnic, catalog.getString(R.string.cmenu_send));
		Intent chooser = shadowOf(catalog).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// A list with no items is sent as its name in capitals followed by a newline.
		assertEquals("PICNIC\n", send.getStringExtra(Intent.EXTRA_TEXT));

		// Picnic is expected to be the first favourite, so Cake goes into Picnic; the last check
		// shows that the items are deleted along with the list.
		int id = DataSource.getCatalog(SBConstant.TAB_CATALOG_FAVORITES).get(0).mID;
		DataSource.addProductNew(id, "Cake", 1, 0, 0, "");
		// A turn of the screen rebuilds the activity; its pager shows the restored pages
		catalog = controller.recreate().get();
		contextMenu(row(tab(catalog, 0), "Picnic"), catalog.getString(R.string.cmenu_delete));
		assertEquals("Delete the list Picnic?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// yes drains the looper after confirming, so the next row lookup already sees the list
		// gone.
		yes();
		assertNull(row(tab(catalog, 0), "Picnic"));
		assertEquals(0, DataSource.getProductByCatalog(id, SBConstant.TAB_GOODS_ALL).size());
	}
}
