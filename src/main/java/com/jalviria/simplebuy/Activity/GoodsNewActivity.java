/*
 * Adds products to a catalog or edits one product, depending on whether the intent carries
 * EXTRA_PRODUCT_ID; both modes need EXTRA_CATALOG_ID. onCreate loads the catalog, sets up name
 * autocompletion and a measure picker dialog, and fills the fields when editing. The chosen
 * measure lives in mMeasureSelect, and updateMeasure shows it on the measure button and in the
 * price hint. The menu action parses the fields, then either inserts a product and clears the form
 * for the next one, or updates the product and closes.
 */
package com.jalviria.simplebuy.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.Adapter.HistoryAdapter;
import com.jalviria.simplebuy.Adapter.MeasureSelectAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;
import com.jalviria.simplebuy.Struct.GoodsNewStruct;
import com.jalviria.simplebuy.Struct.MeasureStruct;

/**
 * Activity, для редактирования позиции
 */
public class GoodsNewActivity  extends RotateFragmentActivity {

    /**
     * ID for the managed measure-picker dialog, which showDialog builds on first use and reuses
     * afterwards.
     */
    public static final int DIALOG_MEASURE = 201;
    /**
     * -1 in add mode, otherwise the product being edited; it also picks the menu label and whether
     * saving closes the screen.
     */
    private int mProductId;
    private CatalogNewStruct mCatalog;
    private Button mBtnMeasure;
    private EditText mEditPrice;
    private MeasureSelectAdapter mMeasureAdapter;
    /**
     * Set in onCreate before updateMeasure reads it, and replaced by the picker dialog or by the
     * reset after an add; its mID is what gets saved with the product.
     */
    private MeasureStruct mMeasureSelect;

    public View.OnClickListener btn_measure_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog(DIALOG_MEASURE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_new);

        AutoCompleteTextView edit_name 		= (AutoCompleteTextView) findViewById(R.id.edit_name);
        EditText edit_count                 = (EditText) findViewById(R.id.edit_qt);
        mEditPrice 	                        = (EditText) findViewById(R.id.edit_price);
        mBtnMeasure                         = (Button) findViewById(R.id.btn_measure);
        EditText edit_comment 		        = (EditText) findViewById(R.id.edit_comment);

        int catalogId 		= getIntent().getIntExtra(SBConstant.EXTRA_CATALOG_ID, -1);
        // A missing EXTRA_PRODUCT_ID (-1) means add mode.
        mProductId 	= getIntent().getIntExtra(SBConstant.EXTRA_PRODUCT_ID, -1);

        // finish() does not stop onCreate here; only an exception from the catalog lookup returns
        // early.
        if (catalogId == -1) {
            finish();
        }
        try{
            mCatalog = DataSource.getCatalogByID(catalogId);
        }catch (Exception e){
            e.printStackTrace();
            finish();
            return;
        }
        // mCatalog is used without a null check, so the ID must name an existing catalog.
        getSupportActionBar().setTitle(mCatalog.mName);

        mMeasureAdapter = new MeasureSelectAdapter(this,DataSource.getMeasureActive());
        HistoryAdapter adapter_name = new HistoryAdapter(this, android.R.layout.simple_spinner_item,
                this,edit_name,edit_count,mBtnMeasure,mEditPrice);
        mBtnMeasure.setOnClickListener(btn_measure_click);
        edit_name.setAdapter(adapter_name);
        edit_name.setThreshold(2); // Запуск при наборе 2 букв

        // The price field is shown only when prices are on both app-wide and for this catalog.
        // When hidden it holds "0", so the saved price is 0, and INVISIBLE keeps its space in the
        // layout.
        if (SimpleBuyApp.mFlagViewPrice && mCatalog.mFlagPrice ){
            mEditPrice.setVisibility(View.VISIBLE);
        }else{
            mEditPrice.setVisibility(View.INVISIBLE);
            mEditPrice.setText("0");
        }

        // The comment field is filled and read on save even when hidden, so an edited product
        // keeps its loaded comment.
        if(SimpleBuyApp.mFlagViewComment){
            edit_comment.setVisibility(View.VISIBLE);
        }else{
            edit_comment.setVisibility(View.INVISIBLE);
        }

        if (mProductId == -1){
            edit_name.requestFocus();
            // New products start with the measure at position 0 of the selection list.
            mMeasureSelect = DataSource.getMeasureSelectByPosition(0);

        } else {
            GoodsNewStruct val = DataSource.getProductById(mProductId);

            edit_name.setText(val.mName);
            // A zero count or price leaves its field empty, so the hint shows instead of 0.
            if (val.mCount != 0)edit_count.setText(SimpleBuyApp.mNumFormat.format(val.mCount));
            edit_count.requestFocus();
            if (val.mPrice != 0)mEditPrice.setText(SimpleBuyApp.mNumFormat.format(val.mPrice));
            if (val.mComment != "")edit_comment.setText(val.mComment);

            // Edit mode looks the product's measure up by ID rather than by position.
            mMeasureSelect = DataSource.getMeasureSelectByID(val.mMeasureID);
        }

        updateMeasure();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (mProductId == -1){
            menu.add(Menu.NONE, SBConstant.MENU_ACTION_ADD, 0, R.string.btn_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(Menu.NONE, SBConstant.MENU_ACTION_ADD, 0, R.string.btn_ok)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case SBConstant.MENU_ACTION_ADD:
                AutoCompleteTextView edit_name 		= (AutoCompleteTextView) findViewById(R.id.edit_name);
                EditText edit_count                 = (EditText) findViewById(R.id.edit_qt);
                EditText edit_price 	            = (EditText) findViewById(R.id.edit_price);
                EditText edit_comment 	            = (EditText) findViewById(R.id.edit_comment);

                String name_new = edit_name.getText().toString();
                String price_new = edit_price.getText().toString();
                String count_new = edit_count.getText().toString();
                String comment_new = edit_comment.getText().toString();

                // Float.valueOf throws on empty or non-numeric text, and each catch turns that
                // into 0; for example, an empty count or a comma decimal such as 2,5 is saved as
                // 0.
                Float price;
                Float count;
                try{
                    price = Float.valueOf(price_new);
                }catch (Exception e){
                    price =0f;
                }
                try{
                    count = Float.valueOf(count_new);
                }catch (Exception e){
                    count =0f;
                }

                // Only a completely empty name is refused with the msg_null toast; count and price
                // never block saving.
                if (name_new.length() > 0){
                    if (mProductId == -1){
                        DataSource.addProductNew(mCatalog.mID,name_new,count,mMeasureSelect.mID,price,comment_new);
                        // After an add the form is cleared and the screen stays open for the next
                        // product, and the measure resets to the one with ID 0.
                        edit_name.setText("");
                        edit_name.requestFocus();
                        edit_count.setText("");
                        edit_price.setText("");
                        edit_comment.setText("");
                        updateMeasureById(0);
                    }else{
                        DataSource.updateProductByID(mProductId,mCatalog.mID,name_new,count,mMeasureSelect.mID,price,comment_new);
                        // Edit mode closes after the update.
                        finish();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_null),Toast.LENGTH_LONG).show();
                }
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
                break;
        }
        return bRet;
    }

    /**
     * Callers add EXTRA_CATALOG_ID, plus EXTRA_PRODUCT_ID to edit an existing product.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, GoodsNewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog adb = null;
        switch (id) {
            case DIALOG_MEASURE:

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout =inflater.inflate(R.layout.dialog_unit_select, (ViewGroup) findViewById(R.id.region_all));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setTitle(getString(R.string.head_measure_select));
                builder.setCancelable(true);

                // The grid shows mMeasureAdapter, built once in onCreate from the active measures.
                final GridView gridview = (GridView) layout.findViewById(R.id.gridview);

                gridview.setAdapter(mMeasureAdapter);
                adb = builder.create();
                // A final copy lets the click listener below dismiss the dialog it belongs to.
                final Dialog dialog1 = adb;

                //выбор в диалоге
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    // The tapped position is looked up with getMeasureSelectByPosition, so that
                    // lookup's order must match the adapter's order for the measure saved to be
                    // the one tapped.
                    @Override
                    public void onItemClick(AdapterView<?> pView, View arg1,
                                            int pPosition, long arg3) {
                        // Настройки установлены, пора установить новое значение
                        // можно выйти

                        mMeasureSelect = DataSource.getMeasureSelectByPosition(pPosition);

                        updateMeasure();
                        dialog1.dismiss();

                    }
                });

                break;

            default:
                break;
        }

        return adb;
    }

    /**
     * Sets the measure by its ID and refreshes the button and the price hint.
     */
    public void updateMeasureById(int pID){
        mMeasureSelect = DataSource.getMeasureSelectByID(pID);
        updateMeasure();
    }

    /**
     * The button shows the measure name, and the price hint becomes the hint_item_price text
     * followed by the measure's coefficient formatted with mNumFormat, a space and the name.
     */
    private void updateMeasure(){
        mBtnMeasure.setText(mMeasureSelect.mName);
        mEditPrice.setHint(getString(R.string.hint_item_price)+SimpleBuyApp.mNumFormat.format(mMeasureSelect.mCoef) +" "+ mMeasureSelect.mName);
    }
}
