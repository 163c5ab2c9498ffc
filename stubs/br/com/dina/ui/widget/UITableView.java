package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the table-of-rows widget br.com.dina.ui.widget.UITableView, which no registry
 * serves. Written from its callers (AboutFragment, SimpleFragment) with only the members they call:
 * items are added first, then commit() builds one row per item (icon if any, title, summary).
 */
public class UITableView extends LinearLayout {

	/**
	 * Receives the index of a tapped row: its place in the order the items were added.
	 */
	public interface ClickListener {
		void onClick(int index);
	}

	private static class Item {
		int mDrawable;
		String mTitle;
		String mSummary;
		boolean mClickable;
		boolean mFocusable;
		boolean mArrow;
	}

	private final List<Item> mItems = new ArrayList<Item>();
	private ClickListener mClickListener;

	public UITableView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener pListener) {
		mClickListener = pListener;
	}

	/**
	 * Adds a row that is a link: it answers taps and shows an arrow.
	 */
	public void addBasicItem(int pDrawable, String pTitle, String pSummary) {
		addBasicItem(pDrawable, pTitle, pSummary, true, true, true);
	}

	/**
	 * pClickable: a tap reaches the ClickListener; pFocusable: the row takes focus from the keys;
	 * pArrow: an arrow at the end marks a link. With all three false the row only shows its text.
	 */
	public void addBasicItem(int pDrawable, String pTitle, String pSummary, boolean pClickable,
			boolean pFocusable, boolean pArrow) {
		Item item = new Item();
		item.mDrawable = pDrawable;
		item.mTitle = pTitle;
		item.mSummary = pSummary;
		item.mClickable = pClickable;
		item.mFocusable = pFocusable;
		item.mArrow = pArrow;
		mItems.add(item);
	}

	public void addBasicItem(String pTitle, String pSummary, boolean pClickable,
			boolean pFocusable, boolean pArrow) {
		addBasicItem(0, pTitle, pSummary, pClickable, pFocusable, pArrow);
	}

	/**
	 * Builds the rows of the items added so far, replacing any rows built before.
	 */
	public void commit() {
		removeAllViews();
		int pad = dp(12);
		for (int i = 0; i < mItems.size(); i++) {
			final int index = i;
			Item item = mItems.get(i);
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.LTGRAY);
				addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}

			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			if (item.mDrawable != 0) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(item.mDrawable);
				LayoutParams lp = new LayoutParams(dp(32), dp(32));
				lp.rightMargin = pad;
				row.addView(icon, lp);
			}

			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(VERTICAL);
			texts.addView(text(item.mTitle, 18));
			texts.addView(text(item.mSummary, 14));
			row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			if (item.mArrow) {
				row.addView(text("\u203A", 24));
			}
			if (item.mClickable) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View pView) {
						if (mClickListener != null) {
							mClickListener.onClick(index);
						}
					}
				});
			}
			row.setFocusable(item.mFocusable);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private TextView text(String pText, int pSp) {
		TextView view = new TextView(getContext());
		view.setText(pText);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, pSp);
		return view;
	}

	private int dp(int pDp) {
		return Math.round(pDp * getResources().getDisplayMetrics().density);
	}
}
