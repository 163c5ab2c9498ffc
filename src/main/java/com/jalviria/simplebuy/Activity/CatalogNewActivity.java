/*
 * Creates a new shopping catalog or edits an existing one, depending on whether the launching
 * intent carries EXTRA_CATALOG_ID. onCreate turns that into mCatalogId, with -1 meaning a new
 * catalog. For editing it loads the stored name and flags, then seeds the two checkboxes from
 * them. The single menu action reads the text field and checkboxes back, writes either a new row
 * or an update through DataSource, and closes the screen.
 */
package com.jalviria.simplebuy.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;

/**
 * Activity, для редактирования каталога
 */
public class CatalogNewActivity extends RotateFragmentActivity {

    /**
     * Starting values for the checkboxes only; after onCreate the checkbox states, not these
     * fields, are what get saved.
     */
    private boolean	mFlagPrice;
    private boolean mFlagFavorites;
    /**
     * -1 when the intent had no EXTRA_CATALOG_ID, meaning create mode; any other value is the
     * catalog being edited. It also picks the title and the menu label.
     */
    private int     mCatalogId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_new);
        EditText edit 			= (EditText) findViewById(R.id.edit);
        CheckBox cb_price 	    = (CheckBox) findViewById(R.id.cb_price);
        CheckBox cb_favorites 	= (CheckBox) findViewById(R.id.cb_favorites);
        CatalogNewStruct val;
        mCatalogId 		= getIntent().getIntExtra(SBConstant.EXTRA_CATALOG_ID, -1);

        if (mCatalogId == -1){
            getSupportActionBar().setTitle(R.string.head_list_add);
            // New catalogs start with prices shown and not marked as favorite.
            mFlagPrice   	    = true;
            mFlagFavorites  	= false;
        } else {
            // The returned struct is used right away without a null check, so the ID must name an
            // existing catalog.
            val = DataSource.getCatalogByID(mCatalogId);
            getSupportActionBar().setTitle(R.string.head_list_edit);
            edit.setText(val.mName);
            edit.requestFocus();
            mFlagPrice   		= val.mFlagPrice;
            mFlagFavorites  	= val.mFlagFavorites;
        }

        // When prices are hidden app-wide, the checkbox is hidden but keeps the catalog's flag,
        // so saving stores the flag unchanged.
        if (SimpleBuyApp.mFlagViewPrice){
            cb_price.setVisibility(View.VISIBLE);
            cb_price.setChecked(mFlagPrice);
        } else {
            cb_price.setVisibility(View.GONE);
            cb_price.setChecked(mFlagPrice);
        }
        cb_favorites.setChecked(mFlagFavorites);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both labels use MENU_ACTION_ADD, which onOptionsItemSelected handles for both add and
        // edit.
        if (mCatalogId == -1){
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
                // The views are looked up again here, and their states at the moment of the tap
                // are what get stored.
                EditText edit 			= (EditText) findViewById(R.id.edit);
                CheckBox cb_price 	    = (CheckBox) findViewById(R.id.cb_price);
                CheckBox cb_favorites 	= (CheckBox) findViewById(R.id.cb_favorites);
                // The text is saved exactly as typed; only a completely empty field is refused, so
                // a name of only spaces has length above zero and is accepted.
                String name_new = edit.getText().toString();
                // An empty name shows the msg_null toast and leaves the screen open; otherwise the
                // row is added or updated and the activity finishes.
                if (name_new.length() > 0){
                    if (mCatalogId == -1){
                        DataSource.addCatalogNew(name_new,cb_price.isChecked(),cb_favorites.isChecked());
                    }else{
                        DataSource.updateCatalogByID(mCatalogId,name_new,cb_price.isChecked(),cb_favorites.isChecked());
                    }
                    finish();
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
     * Callers put EXTRA_CATALOG_ID on the intent to edit, or leave it out to create. CLEAR_TOP
     * closes any activities stacked above an existing instance.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, CatalogNewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

}
