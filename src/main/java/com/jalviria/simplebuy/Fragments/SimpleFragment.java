/*
 * Shows a static table read from resources, chosen by the "type" argument. For TAB_VERSION, it
 * pairs each caption with the value at the same index, one row per pair.
 */
package com.jalviria.simplebuy.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.dina.ui.widget.UITableView;

import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;

public final class SimpleFragment extends Fragment {

	UITableView mTableView;

	int mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is read in onCreate so that it is set before onCreateView uses it.
		mType = getArguments().getInt("type", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.simple_table, container, false);

		mTableView = (UITableView) view.findViewById(R.id.tableView);

		// Version information table
		if (mType == SBConstant.TAB_VERSION) {

			String caption[] = getActivity().getResources().getStringArray(
					R.array.version_caption);
			String value[] = getActivity().getResources().getStringArray(
					R.array.version_value);

			// The loop is bounded by the caption count, so the values array needs at least as many
			// entries. For example, 3 captions with 2 values throws ArrayIndexOutOfBoundsException
			// at i = 2.
			int len = caption.length;

			for (int i = 0; i < len; ++i) {

				mTableView.addBasicItem(caption[i], value[i], false, false, false);
			}
		}

		// For any type other than TAB_VERSION, the table is committed with no items.
		mTableView.commit();

		return view;
	}

}
