/*
 * Shows the stored measures in a list and lets the user add, edit or delete them. The adapter is
 * built over DataSource.getMeasureParam() and re-read on every resume, so changes saved in
 * MeasureNewActivity appear on return. A long press opens a context menu, and the chosen row is
 * kept in mMeasure. The delete dialog later reads mMeasure both for its message and for the ID to
 * remove. The add action opens MeasureNewActivity empty, while the edit item passes the row's ID.
 */
package com.jalviria.simplebuy.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.Adapter.MeasureAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;

public class MeasureActivity extends RotateFragmentActivity {
    
	/* Dialogs. */
    private static final int DIALOG_DELETE = 201;
    
    private MeasureAdapter mAdapter;
    private ListView mListView;
    /**
     * Row picked in the last context-menu action; it is shared with the delete dialog's callbacks,
     * so it must be set before DIALOG_DELETE is shown.
     */
    private MeasureEditStruct mMeasure;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.layout_list);
        
        mListView = (ListView) findViewById(R.id.list_catalog);
        
        mAdapter = new MeasureAdapter(this, mListView, DataSource.getMeasureParam());
        mListView.setAdapter(mAdapter);
        
		// Long presses on rows now open the menu built in onCreateContextMenu.
		registerForContextMenu(mListView);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloads the list each time the screen comes back to the front, for example after
    	// MeasureNewActivity finishes.
    	refresh();
    }
    
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, MeasureActivity.class);
        
        // CLEAR_TOP brings an existing instance of this screen forward and closes the activities
        // above it, instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        return i;
    }
    
    @Override
    public void refresh(){
    	mAdapter.refresh();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
		menu.add(0, SBConstant.MENU_ACTION_ADD, 0, R.string.btn_add)
			.setIcon(R.drawable.ic_add)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId()) {
    	case SBConstant.MENU_ACTION_ADD:
    		Intent intent_add = MeasureNewActivity.createIntent(MeasureActivity.this);
    		startActivity(intent_add);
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, SBConstant.CMENU_EDIT, 0, getString(R.string.cmenu_edit));
		menu.add(0, SBConstant.CMENU_DELETE, 0, getString(R.string.cmenu_delete));
	}
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = true;
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        // acmi.position is the pressed row's index in the list, and it is used directly as the
        // adapter position.
        mMeasure = (MeasureEditStruct) mAdapter.getItem(acmi.position);
        
        switch (item.getItemId()) {
    	case SBConstant.CMENU_EDIT:
    		Intent intent_edit = new Intent(this, MeasureNewActivity.class);
    		// MeasureNewActivity reads EXTRA_UNIT_ID; when it is absent that screen defaults to -1
    		// and opens in add mode.
    		intent_edit.putExtra(SBConstant.EXTRA_UNIT_ID, mMeasure.mID);
    		startActivity(intent_edit);
    		break;
    	case SBConstant.CMENU_DELETE:
    		// A measure with ID 0 is treated as a system record and cannot be deleted; only a
    		// toast is shown.
    		if(mMeasure.mID == 0){
    			Toast.makeText(
    					this,
						getString(R.string.msg_system_record),
						Toast.LENGTH_LONG
					).show();
    		} else {
				// The dialog is created once by onCreateDialog and then reused, and its text is
				// refreshed in onPrepareDialog before each showing.
				showDialog(DIALOG_DELETE);
    		}
    		break;
    	default:
    		result = super.onContextItemSelected(item);
    	}
    	
        return result;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog=null;
        
        switch(id) {
            case DIALOG_DELETE:
                AlertDialog.Builder builder_delete = new AlertDialog.Builder(MeasureActivity.this);
                // This is only a placeholder. onCreateDialog runs once per id while the row to
                // delete changes, so the real message is set in onPrepareDialog.
                builder_delete.setMessage("");
                builder_delete.setTitle(getString(R.string.head_item_delete));
                builder_delete.setPositiveButton(
                		R.string.btn_yes, 
                		new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				// Deletes by the ID held in mMeasure, then reloads the adapter so
                				// the row disappears.
                				DataSource.delMeasureByID(mMeasure.mID);
                				refresh();
                			}
                		});
                builder_delete.setNegativeButton(
                		R.string.btn_no, 
                		new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				dialog.cancel();
                			}
                		});
                // Back presses and outside touches don't dismiss it; only Yes or No close the
                // dialog.
                builder_delete.setCancelable(false);
                dialog = builder_delete.create();
                break;
        }
        
        return dialog;
    }
    
    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id) {
		case DIALOG_DELETE:
			AlertDialog alertDialog = (AlertDialog) dialog;
			// Appends the measure's name and a question mark to the prompt text, so each showing
			// names the row currently chosen.
			alertDialog.setMessage(
					getString(R.string.msg_item_delete)+mMeasure.mName+"?");
			break;
		}
	}
}
