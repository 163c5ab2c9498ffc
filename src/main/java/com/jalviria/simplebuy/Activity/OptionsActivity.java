/*
 * Settings screen built from the options resource. The check boxes are set from the flags held in
 * SimpleBuyApp. The currency and list preferences show their current choice as their summary.
 * Between onCreate and onDestroy the screen listens to the default shared preferences and redraws
 * every summary on any change. The measure entry opens MeasureActivity.
 */
package com.jalviria.simplebuy.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.jalviria.simplebuy.CurrencyDialogPreference;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SimpleBuyApp;

public class OptionsActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The up arrow is shown, and a tap on it arrives as android.R.id.home, which finishes the
		// screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
		addPreferencesFromResource(R.layout.options);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Registered here and removed in onDestroy, so summaries follow changes only while this
		// screen exists.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		Preference pref_measure = findPreference(getString(R.string.opt_measure));
		pref_measure.setOnPreferenceClickListener(
			new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent();
			        intent.setClass(OptionsActivity.this, MeasureActivity.class);
			        startActivity(intent);
			        // Returning false leaves the click unconsumed, so the preference's default
			        // handling still runs after MeasureActivity is started.
			        return false;
				}
			}
		);
		
		CheckBoxPreference pref_price = (CheckBoxPreference) findPreference(getString(R.string.opt_price));
		// Each box is set from the app's in-memory flag rather than left at its stored state, so
		// the display matches what SimpleBuyApp currently holds.
		pref_price.setChecked(SimpleBuyApp.mFlagViewPrice);
		
		CheckBoxPreference pref_status = (CheckBoxPreference) findPreference(getString(R.string.opt_status));
		pref_status.setChecked(SimpleBuyApp.mFlagViewStatus);
		
		CheckBoxPreference pref_comment = (CheckBoxPreference) findPreference(getString(R.string.opt_comment));
		pref_comment.setChecked(SimpleBuyApp.mFlagViewComment);
		
		CheckBoxPreference pref_export_price = (CheckBoxPreference) findPreference(getString(R.string.opt_export_price));
		pref_export_price.setChecked(SimpleBuyApp.mFlagExportPrice);
		
		CheckBoxPreference pref_product_down = (CheckBoxPreference) findPreference(getString(R.string.opt_product_down));
		pref_product_down.setChecked(SimpleBuyApp.mFlagProductDown);
		
		refreshSummary();
	}
	
	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate so the listener does not outlive the activity.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
		// Any key change redraws all the summaries; the key itself is not checked.
		refreshSummary();
	}
	
	private void refreshSummary(){
		CurrencyDialogPreference pref_currency = (CurrencyDialogPreference) findPreference(getString(R.string.opt_currency));
		// Re-applies whatever CurrencyDialogPreference reports as its summary, so a newly chosen
		// currency is shown.
		pref_currency.setSummary(pref_currency.getSummary());
		
		ListPreference pref_sort = (ListPreference) findPreference(getString(R.string.opt_sort));
		// getEntry returns the label of the selected value, or null when the stored value matches
		// no entry.
		pref_sort.setSummary(pref_sort.getEntry());
		
		ListPreference pref_list_sort = (ListPreference) findPreference(getString(R.string.opt_list_sort));
		pref_list_sort.setSummary(pref_list_sort.getEntry());
		
		ListPreference pref_goods_tab = (ListPreference) findPreference(getString(R.string.opt_goods_tab));
		pref_goods_tab.setSummary(pref_goods_tab.getEntry());
		
		ListPreference pref_export_data = (ListPreference) findPreference(getString(R.string.opt_export_data));
		pref_export_data.setSummary(pref_export_data.getEntry());
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
	    boolean result = true;
	    switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
	    
	    return result;
	}
}
