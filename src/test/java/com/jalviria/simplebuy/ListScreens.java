package com.jalviria.simplebuy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Activity.GoodsActivity;
import com.jalviria.simplebuy.Adapter.PageAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Helpers of the screen tests: finding rows and pressing them as a user does.
 */
final class ListScreens {

	private ListScreens() {}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of tab pTab of a screen with a pager. */
	static ListView tab(Activity pScreen, int pTab) {
		ViewPager pager = (ViewPager) pScreen.findViewById(R.id.pager);
		return ((ListFragment) ((PageAdapter) pager.getAdapter()).getItem(pTab)).getListView();
	}

	/** Taps the list pName on the launcher and starts the screen of its items. */
	static ActivityController<GoodsActivity> open(CatalogActivity pCatalog, String pName) {
		pCatalog.refresh();
		ListView lists = tab(pCatalog, 0);
		View row = row(lists, pName);
		lists.performItemClick(row, lists.getPositionForView(row), 0);
		return Robolectric.buildActivity(GoodsActivity.class, shadowOf(pCatalog).getNextStartedActivity()).setup();
	}

	static String text(View pView, int pId) {
		return ((TextView) pView.findViewById(pId)).getText().toString();
	}

	/** The laid out row of pList whose name is pName, or null. */
	static View row(ListView pList, String pName) {
		idle();
		for (int i = 0; i < pList.getChildCount(); i++)
			if (text(pList.getChildAt(i), R.id.name).equals(pName)) return pList.getChildAt(i);
		return null;
	}

	/** Long-presses pView and picks the context menu entry pTitle. */
	static void contextMenu(View pView, String pTitle) {
		pView.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).toString().equals(pTitle)) shadowOf(menu).clickOnItem(i);
		idle();
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
