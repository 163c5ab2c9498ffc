/*
 * Drives the older item screens directly. ProductActivity is started with the list id in the extra
 * org.simplebuy.catalog_id, and ProductNewActivity is built from the intent that ProductActivity
 * starts. setUp builds the launcher, adds a list, takes the highest list id as that list's id, and
 * adds Tea to it. The first test marks, edits, deletes, sends and clears items, checking the
 * bought/total count after each step. The second test adds two items in a row from the form and
 * checks that an empty name is refused. The helpers at the end find menus, context-menu entries
 * and bar buttons by title or position by walking the view tree.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.idle;
import static com.jalviria.simplebuy.ListScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Activity.ProductActivity;
import com.jalviria.simplebuy.Activity.ProductNewActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Struct.CatalogStruct;
import com.jalviria.simplebuy.Struct.GoodsNewStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: the older screens ProductActivity and ProductNewActivity, started directly with a
 * list's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	/**
	 * Kept so the list screen can be paused and resumed after an edit.
	 */
	private ActivityController<ProductActivity> mList;
	private ProductActivity mActivity;
	/**
	 * Highest list id, taken as the id of the list setUp has just added.
	 */
	private int mCatalogId;

	@Before
	public void setUp() {
		// Its onResume reads the settings into SimpleBuyApp, as on a real start.
		Robolectric.buildActivity(CatalogActivity.class).setup();
		// A list of its own, as the tests of a run share one database.
		DataSource.addCatalogNew("Older screens", true, false);
		// Assumes the newest list has the highest id. mCatalogId starts at 0 in each test because
		// JUnit creates a new instance per test.
		for (CatalogStruct list : DataSource.getCatalog(0)) mCatalogId = Math.max(mCatalogId, list.mID);
		// Tea has count 5.5, unit 0, price 1.5 and the comment green. The edit check later
		// confirms the comment survives a save on the form.
		DataSource.addProductNew(mCatalogId, "Tea", 5.5f, 0, 1.5f, "green");
	}

	private void start() {
		mList = Robolectric.buildActivity(ProductActivity.class,
				new Intent().putExtra("org.simplebuy.catalog_id", mCatalogId)).setup();
		mActivity = mList.get();
		idle();
	}

	@Test
	public void listMarksEditsDeletesAndSends() {
		DataSource.addProductNew(mCatalogId, "Milk", 1, 0, 0, "");
		DataSource.addProductNew(mCatalogId, "Bread", 1, 0, 0, "");
		start();
		ListView list = mActivity.getListView();
		assertTrue(texts(mActivity.findViewById(R.id.action_bar)).contains("Older screens"));
		assertTrue(texts(list).contains("Tea"));
		// Tea, Milk and Bread, none bought.
		assertEquals("0/3", status());

		// Row 0 is Tea; tapping its right part marks it bought.
		list.getChildAt(0).findViewById(R.id.region_right).performClick();
		assertEquals("1/3", status());

		// Opens the edit form for Tea in row 0.
		longPress(list, 0, R.string.cmenu_edit);
		ProductNewActivity form = Robolectric.buildActivity(ProductNewActivity.class,
				shadowOf(mActivity).getNextStartedActivity()).setup().get();
		assertTrue(texts(form.findViewById(R.id.action_bar)).contains(form.getString(R.string.head_item_edit)));
		((EditText) form.findViewById(R.id.edit_qt)).setText("3");
		form.findViewById(R.id.btn_yes).performClick();
		assertTrue(form.isFinishing());
		// items().get(0) is read as Tea. The save changes its quantity to 3 and keeps its comment.
		GoodsNewStruct item = DataSource.getProductById(items().get(0).mID);
		assertEquals(3f, item.mCount, 0);
		assertEquals("green", item.mComment);
		// The list shows the edited values only after it is resumed.
		mList.pause().resume();
		idle();

		// The dialog text confirms that row 2 is Bread. After the delete, two items remain and
		// none counts as bought.
		longPress(list, 2, R.string.cmenu_delete);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Bread?"));
		yes();
		assertEquals("0/2", status());

		menu(R.string.menu_send);
		Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Tea's line shows its comment in brackets and the new count, 3 pcs.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Tea[green] - 3.0pcs"));

		// Marks row 0 bought; menu_del_buy then removes it once confirmed, leaving one item.
		list.getChildAt(0).findViewById(R.id.region_right).performClick();
		menu(R.string.menu_del_buy);
		yes();
		assertEquals("0/1", status());
		// menu_del_all empties the list once confirmed.
		menu(R.string.menu_del_all);
		yes();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0/0", status());

		// The first bar button is home, and tapping it finishes the list screen.
		buttons(mActivity).get(0).performClick();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void formAddsInARowAndRefusesAnEmptyName() {
		start();
		List<ImageButton> bar = buttons(mActivity);
		// The last bar button opens the add form.
		bar.get(bar.size() - 1).performClick();
		ProductNewActivity form = Robolectric.buildActivity(ProductNewActivity.class,
				shadowOf(mActivity).getNextStartedActivity()).setup().get();
		assertTrue(texts(form.findViewById(R.id.action_bar)).contains(form.getString(R.string.head_item_add)));
		EditText name = form.findViewById(R.id.edit_name);
		for (String item : new String[] {"Milk", "Bread"}) {
			name.setText(item);
			((EditText) form.findViewById(R.id.edit_qt)).setText("2");
			form.findViewById(R.id.btn_yes).performClick();
			// After each save the form stays open and clears the name for the next item.
			assertEquals("", name.getText().toString());
		}
		// The name is now empty, so saving shows the msg_null toast and adds nothing.
		form.findViewById(R.id.btn_yes).performClick();
		assertEquals(form.getString(R.string.msg_null), ShadowToast.getTextOfLatestToast());
		List<GoodsStruct> items = items();
		// Tea from setUp plus Milk and Bread. Bread, added last, is at index 2 with count 2.
		assertEquals(3, items.size());
		assertEquals("Bread", items.get(2).mName);
		assertEquals(2f, items.get(2).mCount, 0);

		// Home on the form finishes it.
		buttons(form).get(0).performClick();
		assertTrue(form.isFinishing());
	}

	private List<GoodsStruct> items() {
		return DataSource.getProductByCatalog(mCatalogId, SBConstant.TAB_GOODS_ALL);
	}

	private String status() {
		return ((TextView) mActivity.findViewById(R.id.status_count)).getText().toString();
	}

	private void menu(int pTitle) {
		// Builds a fresh menu through onCreateOptionsMenu, finds the item whose title matches, and
		// clicks its id through the shadow.
		RoboMenu menu = new RoboMenu(mActivity);
		mActivity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(mActivity.getString(pTitle)))
				shadowOf(mActivity).clickMenuItem(menu.getItem(i).getItemId());
		idle();
	}

	/** Long-presses a row and picks an entry of the context menu that opens. */
	private void longPress(ListView pList, int pRow, int pEntry) {
		// Long-pressing a row's left part opens the context menu as a dialog whose list rows are
		// MenuItems.
		pList.getChildAt(pRow).findViewById(R.id.region_left).performLongClick();
		idle();
		AlertDialog menu = dialog();
		// Every entry whose title matches is clicked.
		for (int i = 0; i < menu.getListView().getCount(); i++)
			if (((MenuItem) menu.getListView().getItemAtPosition(i)).getTitle().equals(mActivity.getString(pEntry)))
				shadowOf(menu).clickOnItem(i);
		idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The image buttons of a screen's bar: home first, then the actions. */
	private static List<ImageButton> buttons(Activity pActivity) {
		List<ImageButton> found = new ArrayList<ImageButton>();
		// Only the views under the action bar are searched.
		collect(pActivity.findViewById(R.id.action_bar), found, null);
		return found;
	}

	private static String texts(View pView) {
		StringBuilder found = new StringBuilder();
		collect(pView, null, found);
		return found.toString();
	}

	/**
	 * Walks the view tree depth first, and either collector may be null to skip it. An ImageButton
	 * is not a TextView, so no view is added to both.
	 */
	private static void collect(View pView, List<ImageButton> pButtons, StringBuilder pTexts) {
		if (pView instanceof ImageButton && pButtons != null) pButtons.add((ImageButton) pView);
		if (pView instanceof TextView && pTexts != null) pTexts.append(((TextView) pView).getText()).append('\n');
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				collect(((ViewGroup) pView).getChildAt(i), pButtons, pTexts);
	}
}
