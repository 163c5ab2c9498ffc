/*
 * A form that adds a product to a catalog or edits an existing one; the mode depends on whether
 * the intent carries a product id. The name field autocompletes through a HistoryAdapter that is
 * also handed the count, measure and price views. The measure is picked from a dialog, kept in
 * mMeasureSelect, and updateMeasure mirrors it into the measure button and the price hint.
 * Confirming saves through DataSource: add mode clears the form for the next entry, and edit mode
 * updates the product and closes.
 */
package com.jalviria.simplebuy.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.jalviria.simplebuy.Adapter.HistoryAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.ExitAction;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;
import com.jalviria.simplebuy.Struct.MeasureStruct;
import com.jalviria.simplebuy.Struct.GoodsNewStruct;

public class ProductNewActivity extends RotateActivity {
	/**
	 * Dialog id that the measure button passes to showDialog.
	 */
	public static final int DIALOG_MEASURE = 201;
	
	private CatalogNewStruct mCatalog;
	/**
	 * Current measure, whose id is saved with the product; it must be set before updateMeasure
	 * reads it.
	 */
	private MeasureStruct mMeasureSelect;
	private ArrayAdapter<String> mMeasureAdapter;
	private Button mBtnYes;
	private Button mBtnNo;
	private Button mBtnMeasure;
	private EditText mEditPrice;
	/**
	 * -1 means add mode; any other value is the id of the product being edited.
	 */
	private int mProductId;
	
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //Set NO Title
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.product_new);
	    
	    mBtnYes = (Button) findViewById(R.id.btn_yes);
	    mBtnNo= (Button) findViewById(R.id.btn_no);
	    AutoCompleteTextView edit_name = (AutoCompleteTextView) findViewById(R.id.edit_name);
	    EditText edit_count = (EditText) findViewById(R.id.edit_qt);
	    mEditPrice = (EditText) findViewById(R.id.edit_price);
	    mBtnMeasure= (Button) findViewById(R.id.btn_measure);
	    
	    ActionBar actionbar = (ActionBar) findViewById(R.id.action_bar);
	    actionbar.setHomeAction(new ExitAction(this));
	    actionbar.setDisplayHomeAsUpEnabled(false);
		
	    //Get catalog id from intent
	    int catalog_id = getIntent().getIntExtra("org.simplebuy.catalog_id", -1);
		mProductId = getIntent().getIntExtra("org.simplebuy.product_id", -1);
	    if (catalog_id == -1) finish();
	   
	    try {
	    	//Get catalog by id
			mCatalog = DataSource.getCatalogByID(catalog_id);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	finish();
	    }
	    
		mMeasureAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, DataSource.getMeasure());
		HistoryAdapter adapter_name = new HistoryAdapter(this, android.R.layout.simple_spinner_item, this, edit_name, edit_count, mBtnMeasure, mEditPrice);
		
		mBtnYes.setOnClickListener(btn_yes_click);
        mBtnNo.setOnClickListener(btn_no_click);
        mBtnMeasure.setOnClickListener(btn_measure_click);
		
		edit_name.setAdapter(adapter_name);
		// Suggestions start once two characters are typed.
		edit_name.setThreshold(2);
		
		// The price field is shown only when both the app-wide and the catalog price flags are
		// set. Otherwise it is made INVISIBLE, which keeps its layout space, and set to "0" so
		// saving parses a zero price.
		if (SimpleBuyApp.mFlagViewPrice && mCatalog.mFlagPrice) {
			mEditPrice.setVisibility(View.VISIBLE);
		}
		else {
			mEditPrice.setVisibility(View.INVISIBLE);
			mEditPrice.setText("0");
		}

	    if (mProductId==-1) {
	    	actionbar.setTitle(R.string.head_item_add);
	    	mBtnYes.setText(R.string.btn_add);
	    	mBtnNo.setText(R.string.btn_back);
	    	edit_name.requestFocus();	
	    	// In add mode the measure defaults to the one at list position 0.
	    	mMeasureSelect=DataSource.getMeasureSelectByPosition(0);
	    }
	    else {
	    	   GoodsNewStruct val=DataSource.getProductById(mProductId);
	    	   actionbar.setTitle(R.string.head_item_edit);
	    	   mBtnYes.setText(R.string.btn_yes);
	    	   mBtnNo.setText(R.string.btn_no);
	    	   edit_name.setText(val.mName);

	    	   // A zero count or price leaves its field empty instead of showing 0.
	    	   if (val.mCount!=0) edit_count.setText(SimpleBuyApp.mNumFormat.format(val.mCount));
	    	   edit_count.requestFocus();	
	    	   
	    	   if (val.mPrice !=0) mEditPrice.setText(SimpleBuyApp.mNumFormat.format(val.mPrice));
	    	   mMeasureSelect=DataSource.getMeasureSelectByID(val.mMeasureID);
	    }
	    // Runs in both modes so the button text and price hint match the chosen measure from the
	    // start.
	    updateMeasure();
	}
	
	/**
	 * Uses CLEAR_TOP like ProductActivity.createIntent; callers add catalog_id, plus product_id
	 * for edit mode.
	 */
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, ProductNewActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    return i;
	}
	
	//Обработка нажатия на кнопку подтверждения
	public OnClickListener btn_yes_click = new OnClickListener() {
		public void onClick(View v) {
   		 	AutoCompleteTextView edit_name = (AutoCompleteTextView) findViewById(R.id.edit_name);
   			EditText edit_count = (EditText) findViewById(R.id.edit_qt);
   			EditText edit_price = (EditText) findViewById(R.id.edit_price);
   		 
   			String name_new=edit_name.getText().toString();
   			String price_new=edit_price.getText().toString();
   			String count_new=edit_count.getText().toString();
   		 
   			// Both values stay 0 when a field is empty or not a number, because the parse
   			// exceptions are swallowed; for example, a count of "abc" saves as 0.
   			Float price=0f;
   			Float count=0f;

   			try {
   					price=Float.valueOf(price_new);
				} catch (Exception e) {
				}

			try {
				count=Float.valueOf(count_new);
			} catch (Exception e) {
			}
   		 
   			// An empty name saves nothing and shows a toast instead.
   			if (name_new.length()>0) {
   				if (mProductId==-1) {
   					// New products are saved with an empty comment.
   					DataSource.addProductNew(mCatalog.mID, name_new, count, mMeasureSelect.mID, price, "");
   					edit_name.setText("");
   					edit_name.requestFocus();	

   					edit_count.setText("");
	    	   	
   					edit_price.setText("");
   					// Resets the measure to the one with id 0 and updates the button and hint for
   					// the next entry.
   					updateMeasureById(0);
	    	   	
   				}
   				else {
   					// Re-reads the product to carry over its existing comment, which this form has
   					// no field for.
   					DataSource.updateProductByID(mProductId,  mCatalog.mID, name_new, count, mMeasureSelect.mID, price, DataSource.getProductById(mProductId).mComment);
   					finish();
   				}
	    	 }
   			else {
   				Toast.makeText(ProductNewActivity.this, getString(R.string.msg_null), Toast.LENGTH_LONG).show();
   			}
   	}
   };
   
   	//Обработка нажатия на кнопку выход
    public  OnClickListener btn_no_click = new OnClickListener() {
      	   // Closes without saving anything.
      	   public void onClick(View v) {
    		   finish();
           }
    };
    
    //Обработка нажатия на кнопку выбора единиц измерения
    public OnClickListener btn_measure_click = new OnClickListener() {
       	public void onClick(View v) {
   	   		showDialog(DIALOG_MEASURE);
       	}  
    };  
   
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        AlertDialog.Builder builder;
        switch(id) {
        	case DIALOG_MEASURE:
        		builder = new AlertDialog.Builder(this);
        		builder.setTitle(getString(R.string.head_measure_select));
        		// which is the row tapped in mMeasureAdapter, and it is turned back into a measure
        		// by position, so this relies on getMeasure and getMeasureSelectByPosition listing
        		// measures in the same order.
        		builder.setAdapter(mMeasureAdapter, new DialogInterface.OnClickListener() {
        		    public void onClick(DialogInterface dialog, int which) {
        		    	mMeasureSelect=DataSource.getMeasureSelectByPosition(which);
        		    	updateMeasure();
        		    }
        		});
        		builder.setCancelable(true);
	        	dialog=builder.create();
        		break;
        	default:
        		dialog=null;
        		break;
        }
        return dialog;
	}
	
	/**
	 * Looks up the measure by id rather than by list position, then refreshes the button and hint.
	 */
	public void updateMeasureById( int pID) {
		mMeasureSelect=DataSource.getMeasureSelectByID(pID);
	     updateMeasure();
	}
	
	private void updateMeasure() {
		   mBtnMeasure.setText(mMeasureSelect.mName);
		   // The hint is the price label followed by the measure's coefficient and name; for
		   // example, a coefficient of 1 and a measure name of kg gives the label then "1 kg".
		   mEditPrice.setHint(getString(R.string.hint_item_price)+ SimpleBuyApp.mNumFormat.format(mMeasureSelect.mCoef)+ " "+mMeasureSelect.mName);
	}
}
