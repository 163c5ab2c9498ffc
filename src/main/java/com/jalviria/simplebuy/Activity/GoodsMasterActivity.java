package com.jalviria.simplebuy.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.Adapter.GoodsMasterAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;

/**
 * Activity, для переноса количеств между позициями двух списков
 * Выбор позиции нового списка, на основе выбранной в старом
 * Выбор позиции, которая будет скопирована, на основе выбраной в старом
 */
public class GoodsMasterActivity extends RotateFragmentActivity  implements View.OnCreateContextMenuListener {

    private ListView mListView;

    private GoodsMasterAdapter mAdapter;
    private CatalogNewStruct mCatalog;

    private int mCatalogFrom;
    private int mCatalogTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);

        // EXTRA_CATALOG_FROM_ID selects the source catalog. Its price flag and its products fill
        // the list. EXTRA_CATALOG_TO_ID is only handed to the adapter.
        mCatalogFrom = getIntent().getIntExtra(SBConstant.EXTRA_CATALOG_FROM_ID, -1);
        mCatalogTo = getIntent().getIntExtra(SBConstant.EXTRA_CATALOG_TO_ID, -1);
        // Requires EXTRA_CATALOG_FROM_ID to name an existing catalog, because mCatalog is used
        // below without a null check.
        mCatalog = DataSource.getCatalogByID(mCatalogFrom);

        mListView = (ListView) findViewById(R.id.list_catalog);

        mAdapter = new GoodsMasterAdapter(this, mListView,
                mCatalogFrom, mCatalogTo, mCatalog.mFlagPrice,
                SBConstant.TAB_GOODS_ALL, DataSource.getProductByCatalog(mCatalogFrom,SBConstant.TAB_GOODS_ALL));

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, GoodsMasterActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
                break;
        }
        return bRet;
    }


}
