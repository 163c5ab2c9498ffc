/*
 * Shows a list of catalogs loaded by DataSource.getCatalog, using the TAB_CATALOG_ALL filter and
 * the catalog id passed in EXTRA_CATALOG_TO_ID. The CatalogMasterAdapter gets the list view, that
 * data, the same filter and the same id. The adapter is refreshed on every resume so the list
 * shows changes made elsewhere.
 */
package com.jalviria.simplebuy.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jalviria.simplebuy.Adapter.CatalogMasterAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;

public class CatalogMasterActivity extends RotateFragmentActivity implements View.OnCreateContextMenuListener {

	private CatalogMasterAdapter mAdapter;
    private ListView mListView;
	private int mCatalogId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_list);

		// If the extra is missing, -1 is used and passed unchanged to getCatalog and the adapter.
		mCatalogId = getIntent().getIntExtra(SBConstant.EXTRA_CATALOG_TO_ID, -1);
		mListView = (ListView) findViewById(R.id.list_catalog);
		mAdapter = new CatalogMasterAdapter(this, mListView, DataSource.getCatalog(SBConstant.TAB_CATALOG_ALL, mCatalogId), SBConstant.TAB_CATALOG_ALL, mCatalogId);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onResume(){
		super.onResume();
		// onResume also runs right after onCreate, so this refresh happens on first display as
		// well.
		mAdapter.refresh();
	}

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, CatalogMasterActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
