/*
 * Lists the catalogs of one type, and offers rename, send and delete from a long-press context
 * menu. onActivityCreated fills a CatalogAdapter from DataSource.getCatalog, and onResume reloads
 * it. Each menu action starts from the row picked through the adapter position: delete opens
 * DeleteCatalogDialog, rename opens CatalogNewActivity, and send shares the exported product text.
 */
package com.jalviria.simplebuy.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.jalviria.simplebuy.Activity.CatalogNewActivity;
import com.jalviria.simplebuy.Adapter.CatalogAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Dialog.DeleteCatalogDialog;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.Struct.CatalogStruct;

public final class CatalogFragment extends ListFragment {

	private CatalogAdapter mAdapter;

	private CatalogStruct mRowSelect;
	private int mType;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mType = getArguments().getInt("type", 0);

		// The adapter is built here, before the first onResume, because onResume calls
		// mAdapter.refresh without checking for null.
		mAdapter = new CatalogAdapter(getActivity(), getListView(),
				DataSource.getCatalog(mType), mType);
		setListAdapter(mAdapter);
		// A height of 0 removes the dividers between rows.
		getListView().setDividerHeight(0);

		registerForContextMenu(getListView());
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdapter.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The group id is mType because context item selections reach every fragment.
		// onContextItemSelected uses it to ignore items from fragments of other types.
		menu.add(mType, SBConstant.CMENU_RENAME, 0,
				getString(R.string.cmenu_edit));
		menu.add(mType, SBConstant.CMENU_SEND, 0,
				getString(R.string.cmenu_send));
		menu.add(mType, SBConstant.CMENU_DELETE, 0,
				getString(R.string.cmenu_delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retval;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// Only handle menu items created by this fragment's type
		if (item.getGroupId() != mType) {
			retval = false;
		} else {
			// info.position is the pressed row's index in the adapter, so the selected catalog is
			// the adapter item at that index.
			mRowSelect = mAdapter.getItem(info.position);

			switch (item.getItemId()) {
			case SBConstant.CMENU_DELETE: {

				DialogFragment frag = DeleteCatalogDialog.newInstance(
						mRowSelect.mID, mRowSelect.mName);

				// The dialog deletes the catalog and refreshes the host itself, so this method
				// does nothing more after showing it.
				frag.show(getFragmentManager(), "dialog_delete");

				retval = true;
			}
				break;

			case SBConstant.CMENU_RENAME: {

				Intent newActivity = new Intent(getActivity(),
						CatalogNewActivity.class);
				// CatalogNewActivity receives the existing catalog's id so that it edits that
				// catalog.
				newActivity.putExtra(SBConstant.EXTRA_CATALOG_ID, mRowSelect.mID);
				startActivity(newActivity);

				retval = true;
			}
				break;

			case SBConstant.CMENU_SEND: {

				// The catalog's products are exported as one string, which is shared as plain text
				// through a chooser so the user picks the target app.
				String sendList = DataSource
						.getProductForExport(mRowSelect.mID);

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, sendList);
				startActivity(Intent.createChooser(intent,
						getString(R.string.head_send)));

				retval = true;
			}
				break;
			default:
				// Ids this fragment does not know go to the superclass, which decides the result.
				retval = super.onContextItemSelected(item);
				break;
			}
		}
		return retval;
	}
}
