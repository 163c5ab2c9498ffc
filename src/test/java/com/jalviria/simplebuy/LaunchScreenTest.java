/*
 * Builds the launcher and checks the news dialog it shows and the rate intent the dialog's
 * positive button starts. It then checks the rows on both list tabs and confirms that a second
 * launch shows no news. ShadowAlertDialog.reset clears the stored latest dialog, so the null check
 * sees only dialogs from the second launch.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.row;
import static com.jalviria.simplebuy.ListScreens.tab;
import static com.jalviria.simplebuy.ListScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.jalviria.simplebuy.Activity.CatalogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 1: the launcher shows the lists in two tabs and the news once.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

	@Test
	public void launcherShowsTheListsAndTheNewsOnce() {
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(news.isShowing());
		// Only the start of the message is compared.
		assertTrue(shadowOf(news).getMessage().toString().startsWith("Version 1.6\nFavourite lists"));
		news.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the main looper so anything the click posted has run before the started intent is
		// read.
		ListScreens.idle();
		Intent rate = shadowOf(catalog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(catalog.getString(R.string.app_link), rate.getDataString());

		View first = row(tab(catalog, 0), "My first shopping list");
		// The default list has one item, none bought, and is not a favourite.
		assertEquals("0/1", text(first, R.id.buy));
		assertEquals(View.GONE, first.findViewById(R.id.image_fixed).getVisibility());
		// No list is a favourite yet, so tab 1 is empty.
		assertEquals(0, tab(catalog, 1).getCount());

		assertFalse(news.isShowing());
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(CatalogActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
