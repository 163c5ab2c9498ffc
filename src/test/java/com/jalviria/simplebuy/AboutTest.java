/*
 * Drives the About screen as a user does under Robolectric. It opens the screen from the
 * launcher's menu, taps rows on the first pager page and checks the intent each row starts, then
 * checks that the second page puts each version caption beside its value. The helper find returns
 * the one view whose whole text matches. The helper click walks from that view up toward the page
 * root until some view handles the tap, so the test works whichever view in a row owns the
 * listener. Started intents are taken one at a time from the activity's shadow queue.
 */
package com.jalviria.simplebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.AboutActivity;
import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.Adapter.PageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Job 7: menu About on the launcher, the About tab's rows and the Version tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutFromMenu() {
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		// The assertion fails unless the launcher's menu handled the About item.
		assertTrue(shadowOf(catalog).clickMenuItem(SBConstant.MENU_ABOUT));
		Intent started = shadowOf(catalog).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

		// The About screen is built from the exact intent the launcher started, so any extras in
		// that intent reach it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		ShadowActivity shadow = shadowOf(about);
		PageAdapter adapter = (PageAdapter) ((ViewPager) about.findViewById(R.id.pager)).getAdapter();
		// Page 0 of the pager is read as the About tab and page 1 as the Version tab.
		View aboutTab = adapter.getItem(0).getView();
		View versionTab = adapter.getItem(1).getView();

		assertTrue(click(aboutTab, about.getString(R.string.btn_about_rate)));
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(about.getString(R.string.app_link), intent.getDataString());

		assertTrue(click(aboutTab, about.getString(R.string.btn_about_feedback)));
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(about.getString(R.string.app_email), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		assertTrue(click(aboutTab, about.getString(R.string.btn_about_help_author)));
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(about.getString(R.string.app_developer), intent.getDataString());

		// The help row starts nothing: no view on its way up handles the tap, and the queue of
		// started activities stays empty.
		assertFalse(click(aboutTab, about.getString(R.string.btn_about_help)));
		assertNull(shadow.getNextStartedActivity());

		String[] caption = about.getResources().getStringArray(R.array.version_caption);
		String[] value = about.getResources().getStringArray(R.array.version_value);
		// value is read with caption's index, so version_value needs at least as many entries as
		// version_caption.
		for (int i = 0; i < caption.length; i++) {
			// Each caption is shown in one row with its own value.
			assertEquals(find(versionTab, caption[i]).getParent(), find(versionTab, value[i]).getParent());
		}
	}

	private static View find(View pRoot, String pText) {
		ArrayList<View> found = new ArrayList<View>();
		pRoot.findViewsWithText(found, pText, View.FIND_VIEWS_WITH_TEXT);
		// The search also finds texts that only contain pText.
		found.removeIf(view -> !pText.equals(((TextView) view).getText().toString()));
		// Fails with pText as the message unless exactly one view matches, so a text that appears
		// twice on a page is caught.
		assertEquals(pText, 1, found.size());
		return found.get(0);
	}

	/** Taps the row that shows pText; false when no view on its way up answers the tap. */
	private static boolean click(View pRoot, String pText) {
		// Stops at pRoot without clicking it. The cast assumes every parent up to pRoot is a View.
		for (View view = find(pRoot, pText); view != pRoot; view = (View) view.getParent()) {
			if (view.performClick()) {
				return true;
			}
		}
		return false;
	}
}
