/*
 * Shows the products of one catalog as a list, with an optional status bar of counts and costs,
 * and lets the user add, edit or delete items, clear bought items, or share the list as text. The
 * catalog id arrives as an intent extra, and onCreate loads the catalog from DataSource. Each
 * onResume calls refresh, which rebuilds the adapter and the status bar from the database. Picking
 * a context-menu row stores it in mRowSelect before any dialog opens, and each dialog's yes button
 * writes through DataSource and then calls refresh.
 */
package com.jalviria.simplebuy.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.jalviria.simplebuy.Adapter.GoodsAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.ExitAction;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;
import com.jalviria.simplebuy.Struct.CatalogStatusStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;

public class ProductActivity extends RotateListActivity implements OnCreateContextMenuListener {
	/**
	 * Loaded in onCreate; its id and price flag drive every adapter build, status query, dialog
	 * action and export.
	 */
	private CatalogNewStruct mCatalog;
	/**
	 * Row last chosen from the context menu; it is set before showDialog(DIALOG_DELETE), so the
	 * delete listener and onPrepareDialog both read it.
	 */
	private GoodsStruct mRowSelect;
	private GoodsAdapter mAdapter;
	private TextView mTextTotal;
	private TextView mTextCount;
	
	/**
	 * Context-menu item ids; they only need to be distinct from each other, because
	 * onContextItemSelected switches on them alone.
	 */
	private final static int CMENU_DELETE=102;
	private final static int CMENU_EDIT=103;
	
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_DELETE = 201;
    private static final int DIALOG_DEL_ALL = 202;
    private static final int DIALOG_DEL_BUY = 203;


	/**
	 * Options-menu ids start at Menu.FIRST and are switched on in onOptionsItemSelected.
	 */
	private static final int MENU_DEL_ALL = Menu.FIRST+0;
	private static final int MENU_DEL_BUY = Menu.FIRST+1;
	private static final int MENU_SEND = Menu.FIRST+2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   //Set NO Title
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setContentView(R.layout.main);
	   
	   //Get catalog id from intent
	   int catalog_id = getIntent().getIntExtra("org.simplebuy.catalog_id", -1);
	   if (catalog_id == -1) finish();
	   
	   try {
		   //Get catalog by id
		   mCatalog = DataSource.getCatalogByID(catalog_id);
	   } catch (Exception e) {
		   e.printStackTrace();
		   finish();
	   }
	   
	   //Set views
	   FrameLayout region_list=(FrameLayout)findViewById(R.id.region_list);
	   RelativeLayout region_status=(RelativeLayout)findViewById(R.id.region_status);
	   mTextTotal=(TextView)findViewById(R.id.status_total);
	   mTextCount=(TextView)findViewById(R.id.status_count);
	   
	   //Set status visibility
	   if (SimpleBuyApp.mFlagViewStatus) region_status.setVisibility(View.VISIBLE);
	   else region_status.setVisibility(View.GONE);

	   // Keeps the screen on while this list is shown if the app's screen-lock flag is set.
	   region_list.setKeepScreenOn(SimpleBuyApp.mFlagScreenLock);
	   
	   ActionBar actionBar=(ActionBar)findViewById(R.id.action_bar);
	   actionBar.setTitle(mCatalog.mName);
       actionBar.setHomeAction(new ExitAction(this));
       actionBar.setDisplayHomeAsUpEnabled(false);
       // The add action passes only the catalog id, with no product id, so ProductNewActivity
       // opens in add mode.
       actionBar.addAction(new ActionBar.IntentAction(this, ProductNewActivity.createIntent(this).putExtra("org.simplebuy.catalog_id",mCatalog.mID), R.drawable.ic_add));
      	   
	   //Set goods adapter
	   mAdapter=new GoodsAdapter(this, getListView(), mCatalog.mID, mCatalog.mFlagPrice, SBConstant.TAB_GOODS_ALL, DataSource.getProductByCatalog(mCatalog.mID, SBConstant.TAB_GOODS_ALL));
	   setListAdapter(mAdapter);

	   //Register context menu
	   registerForContextMenu(getListView());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume makes additions and edits made in ProductNewActivity show up
		// on return.
		refresh();
		this.setTheme(R.style.StandartTheme);

	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
	 * activities above it are closed instead of a new copy being stacked; callers still have to
	 * add the catalog_id extra.
	 */
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, ProductActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    return i;
	}
	   
	public void refresh() {
		refreshList();
		refreshStatus();
	}
	
	/**
	 * Builds a new adapter from a fresh DataSource query instead of updating the old one, so the
	 * list always matches the database.
	 */
	public void refreshList() {
		mAdapter=new GoodsAdapter(this, getListView(), mCatalog.mID, mCatalog.mFlagPrice, SBConstant.TAB_GOODS_ALL, DataSource.getProductByCatalog(mCatalog.mID, SBConstant.TAB_GOODS_ALL));
		setListAdapter(mAdapter);
	}
	
	/**
	 * Cost is shown only when both the app-wide price flag and the catalog's own price flag are
	 * set; otherwise only the label appears. Both fields use a current/max form, so 3 of 7 items
	 * displays as "3/7".
	 */
	public void refreshStatus() {
		if (SimpleBuyApp.mFlagViewStatus) {
			CatalogStatusStruct val=DataSource.getCatalogStatusByID(mCatalog.mID);
			
			if (SimpleBuyApp.mFlagViewPrice && mCatalog.mFlagPrice) { 
				mTextTotal.setText(getString(R.string.head_item_total)+SimpleBuyApp.getCostWithCurrency(SimpleBuyApp.mNumFormat.format(val.mCostCur)+"/"+SimpleBuyApp.mNumFormat.format(val.mCostMax)));
			}
			else {
				mTextTotal.setText(getString(R.string.head_item_total));
			}
			mTextCount.setText(""+val.mCountCur+"/"+val.mCountMax);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, CMENU_EDIT, Menu.NONE, getString(R.string.cmenu_edit));
		menu.add(0, CMENU_DELETE, Menu.NONE, getString(R.string.cmenu_delete));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position indexes mAdapter, and the row is fetched before the switch so both edit and
		// delete use the same selection.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		boolean result=true;
		mRowSelect=mAdapter.getItem(menuInfo.position);
		switch (item.getItemId()) {
			case CMENU_DELETE:
				showDialog(DIALOG_DELETE);
				break;
			case CMENU_EDIT:
				// Passing product_id together with catalog_id puts ProductNewActivity into edit
				// mode for this row.
				Intent newIntent = new Intent(this, ProductNewActivity.class);
				newIntent.putExtra("org.simplebuy.product_id", mRowSelect.mID);
				newIntent.putExtra("org.simplebuy.catalog_id", mCatalog.mID);
		        startActivity(newIntent);
				break;	
			default:
				// Unknown items fall through to the base class so other menus still work.
				result=super.onContextItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_DEL_BUY,Menu.NONE,getString(R.string.menu_del_buy));
		menu.add(Menu.NONE, MENU_DEL_ALL,Menu.NONE,getString(R.string.menu_del_all));
		menu.add(Menu.NONE, MENU_SEND,Menu.NONE,getString(R.string.menu_send));
		return super.onCreateOptionsMenu(menu);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch (item.getItemId()) {
			case MENU_DEL_ALL:
				showDialog(DIALOG_DEL_ALL);
				break;
			case MENU_DEL_BUY:
				showDialog(DIALOG_DEL_BUY);
				break;
			case MENU_SEND:
				// Sends the catalog's export text as text/plain through a chooser of the apps that
				// accept ACTION_SEND.
				String export=DataSource.getProductForExport(mCatalog.mID);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, export);	
		        startActivity(Intent.createChooser(sendIntent, getString(R.string.head_send)));
				break;
			default:
				// Returning false lets the system handle items not added here.
				result=false;
		}
		return result;		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        AlertDialog.Builder builder;
        switch(id) {
	        case DIALOG_DELETE:
	        	// With no row selected, the method returns null and no delete dialog is built.
	        	if (mRowSelect!=null) {
	        		builder = new AlertDialog.Builder(this);
	        		builder.setMessage("");
                    builder.setTitle(getString(R.string.head_item_delete));
	        		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int id) {
	        				// mRowSelect is read when the button is clicked, not when the dialog
	        				// is built, so a reused dialog deletes the row currently selected.
	        				DataSource.delProductByID(mRowSelect.mID);
	        				refresh();
	        			}
	        		});
	        		builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
	        			}
	        		});
                    builder.setCancelable(false);
	        		dialog=builder.create();
	        	}
	        	break;
	        case DIALOG_DEL_ALL:
	        	if (mCatalog!=null) {
	        		builder = new AlertDialog.Builder(this);
	        		builder.setMessage(getString(R.string.msg_item_del_all));
                    builder.setTitle(getString(R.string.head_item_del_all));
	        		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int id) {
	        				// Deletes every product in this catalog, then rebuilds the list and
	        				// the status bar.
	        				DataSource.delProductByCatalog(mCatalog.mID);
	        				refresh();
	        			}
	        		});
	        		builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
	        			}
	        		});
                    builder.setCancelable(false);
	        		dialog=builder.create();
	        	}
	        	break;
	        case DIALOG_DEL_BUY:
	        	if (mCatalog!=null) {
	        		builder = new AlertDialog.Builder(this);
	        		builder.setMessage(getString(R.string.msg_item_del_buy));
                    builder.setTitle(getString(R.string.head_item_del_buy));
	        		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int id) {
	        				// Calls delProductBuyByCatalog for this catalog only, then refreshes
	        				// the list and the status bar.
	        				DataSource.delProductBuyByCatalog(mCatalog.mID);
	        				refresh();
	        			}
	        		});
	        		builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
	        			}
	        		});
                    builder.setCancelable(false);
	        		dialog=builder.create();
	        	}
	        	break;
	        default:
	        	dialog=null;
	        	break;
        }
        return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    super.onPrepareDialog(id, dialog);
	    if (id==DIALOG_DELETE) {
	    	((AlertDialog) dialog).setMessage(getString(R.string.msg_item_delete)+mRowSelect.mName+"?");
	    }
	}	
}
