/*
 * Lists the products of one catalog, filtered by type, and offers edit and delete from a context
 * menu. onActivityCreated loads the parent catalog by id and uses its price flag, together with
 * the products from DataSource, to build the GoodsAdapter. onResume and the public refresh both
 * reload that adapter. Delete goes through DeleteGoodsDialog, and edit opens GoodsNewActivity.
 */
package com.jalviria.simplebuy.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.jalviria.simplebuy.Activity.GoodsNewActivity;
import com.jalviria.simplebuy.Adapter.GoodsAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Dialog.DeleteGoodsDialog;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.Struct.CatalogNewStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;

public final class GoodsFragment extends ListFragment {

	private GoodsAdapter mAdapter;

	private GoodsStruct mRowSelect;
	private CatalogNewStruct mCatalog;
	private int mType;
	private int mParentId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mType = getArguments().getInt("type", 0);
		// When "parent_id" is missing, it defaults to 0, and that id is then used both for the
		// catalog lookup and for the product query.
		mParentId = getArguments().getInt("parent_id", 0);

		// mCatalog must be non-null, because its mFlagPrice is read for the adapter just below and
		// its mID is read later when editing.
		mCatalog = DataSource.getCatalogByID(mParentId);

		mAdapter = new GoodsAdapter(getActivity(), getListView(), mParentId,
				mCatalog.mFlagPrice, mType,
				DataSource.getProductByCatalog(mParentId, mType));
		setListAdapter(mAdapter);
		getListView().setDividerHeight(0);

		registerForContextMenu(getListView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The null check only logs, with the type, so a resume without an adapter does not throw.
		if (mAdapter == null) {
			Log.d("null", mType + " resume");
		} else {
			mAdapter.refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unlike onResume, this does not check for null, so it must only be called after
	 * onActivityCreated has built the adapter.
	 */
	public void refresh() {
		mAdapter.refresh();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The group id is mType so onContextItemSelected can tell this fragment's items from those
		// of other types.
		menu.add(mType, SBConstant.CMENU_EDIT, 0,
				getString(R.string.cmenu_edit));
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
			// The selected product is the adapter item at the pressed row's position.
			mRowSelect = mAdapter.getItem(info.position);

			switch (item.getItemId()) {
			case SBConstant.CMENU_DELETE: {

				DialogFragment frag = DeleteGoodsDialog.newInstance(
						mRowSelect.mID, mRowSelect.mName);

				// The dialog deletes the product and makes the host refresh, so nothing else
				// happens here.
				frag.show(getFragmentManager(), "dialog_delete_goods");
				retval = true;
			}
				break;

			case SBConstant.CMENU_EDIT: {

				Intent newActivity = new Intent(getActivity(),
						GoodsNewActivity.class);
				newActivity.putExtra(SBConstant.EXTRA_PRODUCT_ID, mRowSelect.mID);
				// GoodsNewActivity gets both the product id and the id of the catalog it belongs
				// to, taken from the catalog loaded in onActivityCreated.
				newActivity.putExtra(SBConstant.EXTRA_CATALOG_ID, mCatalog.mID);
				startActivity(newActivity);

				retval = true;
			}
				break;

			default:
				retval = super.onContextItemSelected(item);
				break;
			}
		}
		return retval;
	}
}
