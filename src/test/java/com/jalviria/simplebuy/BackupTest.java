/*
 * Runs the backup screen through one cycle of connect, back up, restore and disconnect, reading
 * its state label, button text and three slot rows from the views. resume pauses and resumes the
 * activity, then drains the main looper; the test calls it right after the connect tap, before any
 * check of the connected state. slots turns the slot rows into one string of name, date and list
 * count per row, and units turns every measure into one string, so a whole table is compared with
 * a single assertEquals. Each step reads the state the previous step left.
 */
package com.jalviria.simplebuy;

import static com.jalviria.simplebuy.ListScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.BackupActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job 8: the backup screen, started directly: connect, back up into slot 2 (its row shows it at
 * once), restore from empty slot 3 (units stay) and from slot 2, disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * Set by the test and read by every helper, so the helpers only work after buildActivity has
	 * run.
	 */
	private ActivityController<BackupActivity> mScreen;

	private void resume() {
		mScreen.pause().resume();
		idle();
	}

	private TextView text(int pId) {
		return (TextView) mScreen.get().findViewById(pId);
	}

	private void assertState(int pText, int pColor) {
		BackupActivity a = mScreen.get();
		assertEquals(a.getString(pText), text(R.id.edit_state).getText().toString());
		assertEquals(a.getResources().getColor(pColor), text(R.id.edit_state).getCurrentTextColor());
	}

	/** Each slot's name, date and list count, one line a slot. */
	private String slots() {
		ListView list = (ListView) mScreen.get().findViewById(R.id.list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int id : new int[] { R.id.name, R.id.date, R.id.cnt_list })
				s.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
			s.append('\n');
		}
		return s.toString();
	}

	private void click(int pRow, int pButton) {
		ListView list = (ListView) mScreen.get().findViewById(R.id.list);
		// pRow is a child index of the laid-out list, so only rows that are on screen can be
		// clicked.
		list.getChildAt(pRow).findViewById(pButton).performClick();
	}

	private static String units() {
		StringBuilder s = new StringBuilder();
		for (MeasureEditStruct m : DataSource.getMeasureParam())
			s.append(m.mID).append(m.mName).append(m.mCoef).append(m.mVisible).append(';');
		return s.toString();
	}

	@Test
	public void connectBackupRestoreDisconnect() {
		mScreen = Robolectric.buildActivity(BackupActivity.class,
				BackupActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
		Button connect = (Button) mScreen.get().findViewById(R.id.btn_connect);
		assertState(R.string.msg_backup_disconnected, R.color.red);
		// Before connecting, the list shows no slot rows, so the joined string is empty.
		assertEquals("", slots());

		connect.performClick();
		resume();
		assertEquals("Local account", text(R.id.edit_state).getText().toString());
		assertEquals(mScreen.get().getResources().getColor(R.color.green),
				text(R.id.edit_state).getCurrentTextColor());
		assertEquals(mScreen.get().getString(R.string.btn_disconnect), connect.getText().toString());
		String empty = "Backup 1||Lists: 0|\nBackup 2||Lists: 0|\nBackup 3||Lists: 0|\n";
		assertEquals(empty, slots());

		String units = units();
		// Read before the backup; the row for slot 2 should show this count once the backup has
		// run.
		int lists = DataSource.getCatalog(0).size();
		click(1, R.id.btn_backup);
		idle();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Only row 1 (slot 2) changes: it gains today's date in yyyy-MM-dd form and the list
		// count. For example, with one list it reads Backup 2, the date, then Lists: 1.
		assertEquals(empty.replace("Backup 2||Lists: 0", "Backup 2|" + today + "|Lists: " + lists), slots());

		// The unit is added after the backup, so slot 2 does not have it, and the two restores
		// give different results.
		DataSource.addMeasureNew("box", 12);
		String added = units();
		assertNotEquals(units, added);
		// Row 2 is slot 3, which was never backed up. Restoring from it leaves the units
		// unchanged, including box.
		click(2, R.id.btn_restore);
		assertEquals(added, units());
		// Restoring slot 2 brings back the units saved before box was added.
		click(1, R.id.btn_restore);
		assertEquals(units, units());

		// The same button now disconnects, and the state text, colour and button label go back to
		// their starting values.
		connect.performClick();
		assertState(R.string.msg_backup_disconnected, R.color.red);
		assertEquals(mScreen.get().getString(R.string.btn_connect), connect.getText().toString());
	}
}
