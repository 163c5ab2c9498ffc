/*
 * Asks the user to confirm deleting one catalog; on yes it deletes the catalog through DataSource
 * and makes the host CatalogActivity reload its list. newInstance puts the id and name in the
 * fragment's arguments, and onCreateDialog reads them back.
 */
package com.jalviria.simplebuy.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jalviria.simplebuy.Activity.CatalogActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;

public class DeleteCatalogDialog extends DialogFragment {

	/**
	 * Build the dialog through this factory, not the constructor, because values in the arguments
	 * Bundle are kept when the fragment is recreated.
	 */
	public static DialogFragment newInstance(int pId, String pName) {

		DialogFragment frag = new DeleteCatalogDialog();
		Bundle args = new Bundle();
		args.putInt("id", pId);
		args.putString("name", pName);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final int id = getArguments().getInt("id");
		final String name = getArguments().getString("name");

		// The message is the resource text followed by the name and a question mark, so a catalog
		// named Milk ends the message with "Milk?".
		return new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_delete2)
				.setTitle(getString(R.string.head_list_delete))
				.setMessage(getString(R.string.msg_list_delete) + name + "?")
				.setPositiveButton(R.string.btn_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Delete first and then refresh, so the reloaded list no longer
								// holds the row. The cast throws ClassCastException unless the
								// host is a CatalogActivity.
								DataSource.delCatalogByID(id);
								((CatalogActivity) getActivity()).refresh();
							}
						})
				.setNegativeButton(R.string.btn_no,
						new DialogInterface.OnClickListener() {
							// The empty handler is enough here, because AlertDialog closes itself
							// after any button is pressed, so "no" just closes the dialog.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
	}
}
