/*
 * Shows the products of one catalog in a swipeable pager of tabs, with an optional status bar of
 * counts and costs. Menu actions add a product, copy from another catalog, delete all or bought
 * products, and share the list as text. The catalog comes from EXTRA_CATALOG_ID and is loaded once
 * into mCatalog. PageAdapter owns each tab's content, and this activity asks it to reload the
 * visible tab through refresh(mPageCurrent). onResume and both delete confirmations call refresh
 * and then refreshStatus, so the visible tab and the totals are re-read from the database after
 * returning from the add or copy screens or after a deletion.
 */
package com.jalviria.simplebuy.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.Adapter.PageAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;
import com.jalviria.simplebuy.Struct.CatalogStatusStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * Activity, для работы с позициями одного каталога
 */
public class GoodsActivity extends RotateFragmentActivity implements View.OnCreateContextMenuListener {

    /**
     * Dialog IDs for the legacy showDialog/onCreateDialog mechanism, in which the activity builds
     * a dialog on the first showDialog for an ID and reuses it afterwards.
     */
    private static final int DIALOG_DELETE = 201;
    private static final int DIALOG_DEL_ALL = 202;
    private static final int DIALOG_DEL_BUY = 203;

    /**
     * The indicator draws the page titles and drives the pager that shows the adapter's pages.
     */
    PageIndicator	mIndicator;
    PageAdapter     mAdapter;
    ViewPager       mPager;
    /**
     * Loaded in onCreate; every later method uses its mID, mName or mFlagPrice and expects it to
     * be set.
     */
    private CatalogNewStruct mCatalog;

    /**
     * Index of the visible tab; refresh() does nothing while it is negative.
     */
    private int 	mPageCurrent = -1;
    /**
     * Filled in only by refreshStatus, which returns early when the status region is hidden.
     */
    private TextView mTextTotal;
    private TextView mTextCount;
    private GoodsStruct mRowSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_goods);

        int catalogId 		= getIntent().getIntExtra(SBConstant.EXTRA_CATALOG_ID, -1);
        // finish() only marks the activity to close, so the code goes on to the lookup; the return
        // after the null check below is the only point that skips the rest of setup.
        if (catalogId == -1){
            finish();
        }
        try{
            mCatalog = DataSource.getCatalogByID(catalogId);
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
        if (mCatalog == null){
            finish();
            return;
        }
        getSupportActionBar().setTitle(mCatalog.mName);
        LinearLayout region_list = (LinearLayout) findViewById(R.id.region_list);
        RelativeLayout region_status = (RelativeLayout) findViewById(R.id.region_status);

        mTextTotal 		= (TextView) findViewById(R.id.status_total);
        mTextCount 		= (TextView) findViewById(R.id.status_count);

        // The status region follows the app-wide setting; refreshStatus skips its work under the
        // same flag.
        if (SimpleBuyApp.mFlagViewStatus){
            region_status.setVisibility(View.VISIBLE);
        }else{
            region_status.setVisibility(View.GONE);
        }

        // Keeps the screen on while the list is shown when the app setting asks for it.
        region_list.setKeepScreenOn(SimpleBuyApp.mFlagScreenLock);

        // The page listener below is attached after the starting tab is chosen, so mPageCurrent
        // starts at that tab; later page switches update it.
        mPageCurrent = SimpleBuyApp.mFlagGoodsTab-1;

        // Слайдер и закладки к нему
        mAdapter                = new PageAdapter(this, SBConstant.TABS_GOODS, getSupportFragmentManager(),catalogId);
        mPager                  = (ViewPager)findViewById(R.id.pager);
        // PageAdapter was given the catalog ID, so its SBConstant.TABS_GOODS pages load this
        // catalog's products.
        mPager.setAdapter(mAdapter);
        mIndicator              = (TitlePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // The stored tab setting is 1-based: a setting of 1 opens page 0 and 3 opens page 2, while
        // a setting of 0 gives -1, which leaves refresh() idle until the user switches pages.
        mIndicator.setCurrentItem(mPageCurrent);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageCurrent = position;
                // Reloads the newly shown page so it reflects changes made while another page was
                // visible.
                mAdapter.refresh(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        // Also runs when the user comes back from GoodsNewActivity or the copy screen, so the
        // current tab and the totals are reloaded each time.
        super.onResume();
        refresh();
        refreshStatus();
    }

    /**
     * Callers must add EXTRA_CATALOG_ID; without it onCreate closes the activity.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, GoodsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * Overrides the base class hook and reloads only the current tab through the adapter.
     */
    @Override
    public void refresh(){
        if (mPageCurrent >= 0){
            mAdapter.refresh(mPageCurrent);
        }
    }

    public void refreshStatus(){
        // Returns before any database read when the status bar is hidden.
        if (!SimpleBuyApp.mFlagViewStatus) return;

        CatalogStatusStruct val = DataSource.getCatalogStatusByID(mCatalog.mID);
        // The cost part appears only when prices are enabled both app-wide and for this catalog.
        // It is current cost, a slash and maximum cost, each formatted with mNumFormat and passed
        // to getCostWithCurrency as one string; otherwise only the label is shown.
        if (SimpleBuyApp.mFlagViewPrice && mCatalog.mFlagPrice)
            mTextTotal.setText(getString(R.string.head_item_total)+ SimpleBuyApp.getCostWithCurrency(SimpleBuyApp.mNumFormat.format(val.mCostCur)+"/"+SimpleBuyApp.mNumFormat.format(val.mCostMax)));
        else mTextTotal.setText(getString(R.string.head_item_total));
        // For example, mCountCur 3 and mCountMax 10 show as 3/10.
        mTextCount.setText(val.mCountCur+"/"+val.mCountMax);
    }


    //-----------------------------------------------------------------------
    // Обработка меню
    //-----------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Copy and add stay on the action bar; the two delete items and send go to the overflow
        // menu.
        menu.add(Menu.NONE, SBConstant.MENU_ACTION_MASTER, 0, R.string.btn_master)
                .setIcon(R.drawable.ic_copy2)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, SBConstant.MENU_ACTION_ADD, 0, R.string.btn_add)
                .setIcon(R.drawable.ic_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, SBConstant.MENU_DEL_BUY, 0, R.string.menu_del_buy)
                .setIcon(R.drawable.ic_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, SBConstant.MENU_DEL_ALL, 0, R.string.menu_del_all)
                .setIcon(R.drawable.ic_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, SBConstant.MENU_SEND, 0, R.string.menu_send)
                .setIcon(R.drawable.ic_send)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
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
                Intent intent = GoodsNewActivity.createIntent(this);
                // Only EXTRA_CATALOG_ID is passed without EXTRA_PRODUCT_ID, so GoodsNewActivity
                // opens in add mode for this catalog.
                intent.putExtra(SBConstant.EXTRA_CATALOG_ID, mCatalog.mID);
                startActivity(intent);
                break;
            case SBConstant.MENU_ACTION_MASTER:
                intent = CatalogMasterActivity.createIntent(this);
                // This catalog is passed as the copy target under EXTRA_CATALOG_TO_ID.
                intent.putExtra(SBConstant.EXTRA_CATALOG_TO_ID, mCatalog.mID);
                startActivity(intent);
                break;
            case SBConstant.MENU_DEL_ALL://Удалить все позиции
                // This only opens the confirmation; deletion happens in the dialog's Yes handler.
                showDialog(DIALOG_DEL_ALL);
                break;
            case SBConstant.MENU_DEL_BUY://удалить все купленные позиции
                showDialog(DIALOG_DEL_BUY);
                break;
            case SBConstant.MENU_SEND:
                // Отправка всего списка

                String export = DataSource.getProductForExport(mCatalog.mID);

                // The whole catalog comes back as one text string from DataSource and is offered
                // through the system chooser to any app that accepts text/plain.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, export);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.head_send)));
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
                break;
        }
        return bRet;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any ID not handled below, and also when mCatalog is null.
        AlertDialog adb = null;
        switch (id) {
            case DIALOG_DEL_ALL:
                if (mCatalog != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.msg_item_del_all));
                    builder.setTitle(getString(R.string.head_item_del_all));
                    builder.setPositiveButton(R.string.btn_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    // After deleting, the current tab and the totals are reloaded
                                    // so the screen matches the database.
                                    DataSource.delProductByCatalog(mCatalog.mID);
                                    refresh();
                                    refreshStatus();
                                }
                            });
                    builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    // The Back key cannot dismiss it, so the user must pick Yes or No.
                    builder.setCancelable(false);
                    adb = builder.create();
                }
                break;
            case DIALOG_DEL_BUY:
                if (mCatalog != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.msg_item_del_buy));
                    builder.setTitle(getString(R.string.head_item_del_buy));
                    builder.setPositiveButton(R.string.btn_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    // Same flow as delete-all, but only this catalog's bought
                                    // products are removed.
                                    DataSource.delProductBuyByCatalog(mCatalog.mID);
                                    refresh();
                                    refreshStatus();
                                }
                            });
                    builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    adb = builder.create();
                }
                break;
        }
        return adb;
    }
}
