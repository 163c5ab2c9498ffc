/*
 * Links or unlinks a Dropbox account, and lists the backup status read from the account's default
 * datastore. refreshAccount creates the account manager the first time it runs and shows the link
 * state. onResume opens the datastore and builds a DropboxAdapter over it, and onPause closes the
 * datastore and drops the adapter. Because of this, the list exists only while the fragment is
 * resumed and an account is linked.
 */
package com.jalviria.simplebuy.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.jalviria.simplebuy.Activity.BackupActivity;
import com.jalviria.simplebuy.Adapter.DropboxAdapter;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.Struct.CatalogStruct;

public final class BackupDropboxFragment extends Fragment {

	private ListView mListView;
	private DropboxAdapter mAdapter;

	private CatalogStruct mRowSelect;
	private int mType;
	private TextView mBtnConnect;
	private TextView mConnectState;

	private DbxAccountManager mDbxAcctMgr;
	private DbxDatastore mDatastore;
	private DbxAccount mAccount;

	public void setAction(int pAct) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reading "type" needs the fragment to have been given an arguments Bundle, or
		// getArguments returns null.
		mType = getArguments().getInt("type", 0);

		// This runs after onCreateView, so mListView is already set when the context menu is
		// registered.
		registerForContextMenu(mListView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_backup_dropbox, container,
				false);

		mListView = (ListView) view.findViewById(R.id.list);
		mConnectState = (TextView) view.findViewById(R.id.edit_state);
		mBtnConnect = (Button) view.findViewById(R.id.btn_connect);

		mBtnConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// By the time the button can be clicked, mDbxAcctMgr is non-null, because
				// onCreateView calls refreshAccount before it returns.
				if (mDbxAcctMgr.hasLinkedAccount()) {
					mDbxAcctMgr.unlink();
					refreshAccount();
				} else {
					// Linking finishes in another activity, so the label is updated by the
					// refreshAccount call in onResume on return.
					mDbxAcctMgr.startLink(getActivity(), BackupActivity.REQUEST_LINK_TO_DBX);
				}
			}
		});

		refreshAccount();

		return view;
	}

	/**
	 * Returns true only when an account is linked, and onResume uses that result to decide whether
	 * to open a datastore. It also sets the state label and the button text.
	 */
	private boolean refreshAccount() {

		boolean fOk = false;

		// The manager is created on first use and then reused, so later calls only read the link
		// state.
		if(mDbxAcctMgr == null){
			mDbxAcctMgr = DbxAccountManager.getInstance(getActivity()
					.getApplicationContext(), "YOUR_DROPBOX_APP_KEY",
					"YOUR_DROPBOX_APP_SECRET");
		}

		if (mDbxAcctMgr.hasLinkedAccount()) {

			DbxAccount account = mDbxAcctMgr.getLinkedAccount();

			// The account info can still be null for a newly linked account. In that case the user
			// id is shown until the display name is available.
			if (account.getAccountInfo() != null) {
				mConnectState.setText(account.getAccountInfo().displayName);
			} else {
				mConnectState.setText(account.getUserId().toString());
			}
			mConnectState.setTextColor(getResources().getColor(R.color.green));
			mBtnConnect.setText(R.string.btn_disconnect);

			fOk = true;
		} else {
			mConnectState.setText(R.string.msg_backup_disconnected);
			mConnectState.setTextColor(getResources().getColor(R.color.red));
			mBtnConnect.setText(R.string.btn_connect);
		}

		return fOk;
	}

	private void refreshStatus() {

		DataSource.getDropboxStatus(mDatastore);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (refreshAccount()) {

			try {
				// If openDefault throws, the exception is only printed and mDatastore stays null.
				// The adapter checks below then skip, and the list stays empty.
				mDatastore = DbxDatastore
						.openDefault(mDbxAcctMgr.getLinkedAccount());

				refreshStatus();

			} catch (DbxException e) {
				e.printStackTrace();
			}

		}

		// The adapter is created for each datastore opened, as onPause drops it with the datastore.
		if (mDatastore != null && mAdapter == null) {

			mAdapter = new DropboxAdapter(getActivity(), mListView,
					DataSource.getDropboxStatus(mDatastore), mDatastore);
			mListView.setAdapter(mAdapter);
		}

		if (mDatastore != null && mAdapter != null) {

			mAdapter.refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The adapter reads the datastore closed here, so both go; onResume makes them anew.
		if (mDatastore != null) {
			mDatastore.close();
			mDatastore = null;
			mAdapter = null;
			mListView.setAdapter(null);
		}
	}

}
