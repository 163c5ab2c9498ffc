/*
 * Shows the About screen as a UITableView of rows, and turns a tapped row into an outgoing intent.
 * onCreateView adds the rows in a fixed order, and the inner listener maps the clicked index back
 * to a row through the BTN_ constants. The rows open the store page, an email compose screen, the
 * developer page, or the idea page, with their targets read from string resources.
 */
package com.jalviria.simplebuy.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.dina.ui.widget.UITableView;

import com.jalviria.simplebuy.R;

public final class AboutFragment extends Fragment {

	/**
	 * These indices must match the order of the addBasicItem calls in onCreateView. For example,
	 * rate is added first and so is index 0.
	 */
	public static final int BTN_RATE = 0;
	public static final int BTN_MAIL = 1;
	public static final int BTN_HELP_AUTHOR = 2;
	public static final int BTN_IDEA = 3;

	/**
	 * Each matching branch builds an implicit intent and calls startActivity. Any index that
	 * matches no constant does nothing.
	 */
	private class OnItemClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {

			if (index == BTN_RATE) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.app_link)));
				startActivity(intent);
			} else if (index == BTN_MAIL) {
				// The recipient goes in EXTRA_EMAIL as a one-element array, because that extra
				// takes a String array.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { getString(R.string.app_email) });
				startActivity(intent);
			} else if (index == BTN_IDEA) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.app_idea)));
				startActivity(intent);
			} else if (index == BTN_HELP_AUTHOR) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.app_developer)));
				startActivity(intent);
			}
		}
	}

	UITableView mTableView;
	UITableView mTableDescr;
	OnItemClickListener mOnItemClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.about, container, false);

		mTableView = (UITableView) view.findViewById(R.id.tableView);

		// The listener is set before the rows are added and committed, so every row can report its
		// index to it.
		mOnItemClickListener = new OnItemClickListener();
		mTableView.setClickListener(mOnItemClickListener);

		mTableView.addBasicItem(R.drawable.ic_rate,
				getString(R.string.btn_about_rate),
				getString(R.string.btn_hint_about_rate));
		mTableView.addBasicItem(R.drawable.ic_mail,
				getString(R.string.btn_about_feedback),
				getString(R.string.btn_hint_about_feedback));
		mTableView.addBasicItem(R.drawable.ic_favorites2,
				getString(R.string.btn_about_help_author),
				getString(R.string.btn_hint_about_help_author));

		// The idea item is only shown for language 1
		if (Integer.valueOf(getString(R.string.lang)) == 1) {
			mTableView.addBasicItem(R.drawable.ic_edit,
					getString(R.string.btn_about_idea),
					getString(R.string.btn_hint_about_idea));
		}

		mTableView.addBasicItem(R.drawable.ic_money,
				getString(R.string.btn_about_help),
				getString(R.string.btn_hint_about_help), false, false, false);

		// The rows are only added to the table when commit is called, so it must come after the
		// last addBasicItem.
		mTableView.commit();

		return view;
	}

}
