/*
 * Asks the user to confirm deleting one product; on yes it removes the product by id through
 * DataSource and tells the host GoodsActivity to refresh. The id and name are stored in the
 * fragment's arguments by newInstance and read back when the dialog is built.
 */
package com.jalviria.simplebuy.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jalviria.simplebuy.Activity.GoodsActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;

public class DeleteGoodsDialog extends DialogFragment {

	/**
	 * Keeps the id and name in the arguments Bundle, which is kept when the fragment is recreated,
	 * rather than in fields.
	 */
	public static DialogFragment newInstance(int pId, String pName) {
		DialogFragment frag = new DeleteGoodsDialog();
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

		// For example, a product named Bread gives the resource message followed by "Bread?".
		return new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_delete2)
				.setTitle(getString(R.string.head_item_delete))
				.setMessage(getString(R.string.msg_item_delete) + name + "?")
				.setPositiveButton(R.string.btn_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The refresh runs after the delete so the list reloads without
								// the product. The host activity must be a GoodsActivity, or the
								// cast throws.
								DataSource.delProductByID(id);
								((GoodsActivity) getActivity()).refresh();
							}
						})
				.setNegativeButton(R.string.btn_no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}

}
