/*
 * Form for one measure's name and coefficient. It opens in add mode when no EXTRA_UNIT_ID arrives
 * and mMeasureId stays -1, and in edit mode otherwise, where the stored record is loaded to
 * prefill the fields. The single action-bar item saves in both modes. Saving requires a non-empty
 * name, turns the coefficient text into a float, then adds, restores or updates the record through
 * DataSource and finishes.
 */
package com.jalviria.simplebuy.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;

/**
 * Adds a new measure or edits the one passed as EXTRA_UNIT_ID, storing a name and a coefficient.
 */
public class MeasureNewActivity extends RotateFragmentActivity { 
	
	private MeasureEditStruct mMeasure;
	/**
	 * -1 marks add mode; any other value is the ID of the measure being edited.
	 */
	private int mMeasureId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measure_new);

		EditText edit_name = (EditText) findViewById(R.id.edit_name);
		EditText edit_price = (EditText) findViewById(R.id.edit_price);

		mMeasureId = getIntent().getIntExtra(SBConstant.EXTRA_UNIT_ID, -1);

		if (mMeasureId == -1)
			getSupportActionBar().setTitle(R.string.head_measure_add);
		else {
			mMeasure = DataSource.getMeasureByID(mMeasureId);
			
			getSupportActionBar().setTitle(R.string.head_measure_edit);
			edit_name.setText(mMeasure.mName);
			// A zero coefficient leaves the field empty, and saving an empty field stores 1.
			if(mMeasure.mCoef != 0)
				edit_price.setText(SimpleBuyApp.mNumFormat.format(mMeasure.mCoef));
		}
		
		edit_name.requestFocus();
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
	    boolean result = true;
	    
	    switch (item.getItemId()) {
		case SBConstant.MENU_ACTION_ADD:
			
			EditText edit_name = (EditText) findViewById(R.id.edit_name);
			EditText edit_price = (EditText) findViewById(R.id.edit_price);
			
			String name_new = edit_name.getText().toString();
			String price_new = edit_price.getText().toString();
			
			Float price;
			
			try {
				// Empty or non-numeric text throws here, so the coefficient falls back to 1; for
				// example "abc" gives 1 and "2.5" gives 2.5.
				price = Float.valueOf(price_new);
			} catch (Exception e) {
				price = 1f;
			}
			// Zero is also replaced with 1, so "0" or "0.0" saves as 1, while negative values pass
			// through unchanged.
			if(price == 0)
				price = 1f;

			if(name_new.length() > 0){
				if(mMeasureId == -1){
					// In add mode the name is looked up among existing records, hidden ones
					// included, before anything is inserted.
					mMeasure = DataSource.getMeasureByName(name_new);
					
					if(mMeasure == null){
						DataSource.addMeasureNew(name_new, price);
						this.finish();
					} else {
						// A hidden (deleted) measure with this name is restored
						if(mMeasure.mVisible == -1){
							// Reuses the old ID, sets visibility to 1 and overwrites the
							// coefficient with the one just entered.
							DataSource.updateMeasureByID(mMeasure.mID, name_new, price, 1);
							this.finish();
						} else {
							Toast.makeText(
									this,
									getString(R.string.msg_measure_exist),
									Toast.LENGTH_LONG
								).show();
						}
					}
				} else {
					// Edit mode updates in place and keeps the record's current visibility; it
					// does not run the name lookup.
					DataSource.updateMeasureByID(mMeasure.mID, name_new, price, mMeasure.mVisible);
					this.finish();
				}
			} else
				Toast.makeText(
						this,
						getString(R.string.msg_null),
						Toast.LENGTH_LONG
					).show();
			
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
	    
	    return result;
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Both modes add the same item id, so onOptionsItemSelected saves either way; only the
		// label differs.
		if(mMeasureId == -1) {
			menu.add(0, SBConstant.MENU_ACTION_ADD, 0, R.string.btn_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(0, SBConstant.MENU_ACTION_ADD, 0, R.string.btn_ok)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}
	
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, MeasureNewActivity.class);
	    
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    return i;
	}
}
