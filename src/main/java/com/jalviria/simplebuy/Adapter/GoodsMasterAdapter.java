/*
 * Shows each goods item of one catalog as a list row and copies a tapped item into a second
 * catalog. getView binds either a new row or a recycled one through a RowViewHolder kept in the
 * row's tag. A single click listener, shared by all rows, works out the row's position from the
 * clicked view. refresh reloads mValues from DataSource and redraws the list. mValues is the same
 * list object handed to ArrayAdapter.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.GoodsStruct;

import java.util.List;

/**
 * Lists the goods of catalog mCatalogFromId. Tapping a row's right region copies that item into
 * catalog mCatalogToId.
 */
public class GoodsMasterAdapter extends ArrayAdapter<GoodsStruct> {

	private final Context mContext;
	private List<GoodsStruct> mValues;
	private int mType;
	private boolean mFlagPrice;
	private int mCatalogToId;
	private int mCatalogFromId;
	/**
	 * Used by the click listener to turn a clicked view back into a row position.
	 */
	private ListView mListView;
	
	public GoodsMasterAdapter(Context context, ListView pListView, final int pCatalogFromId, final int pCatalogToId, final boolean pFlagPrice, final int pType, List<GoodsStruct> pValues) {
		super(context, R.layout.row_goods, pValues);
		this.mListView = pListView;
		this.mCatalogFromId = pCatalogFromId;
		this.mCatalogToId = pCatalogToId;
		this.mFlagPrice = pFlagPrice;
		this.mType = pType;
		this.mValues = pValues;
		this.mContext = context;
	}
	
	/**
	 * The position is looked up at click time, so a recycled row copies the item it shows now and
	 * not an earlier one. The toast text is the item name followed by the copy message.
	 */
	private View.OnClickListener mOnAddClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = mListView.getPositionForView(v);
			DataSource.copyGoods(mValues.get(position).mID, mCatalogToId);
			Toast.makeText(mContext, mValues.get(position).mName + mContext.getString(R.string.msg_master_copy), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		RowViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_goods, parent, false);
			viewHolder = new RowViewHolder();
			viewHolder.mItem = position;
			viewHolder.mRegionRight = (RelativeLayout) rowView.findViewById(R.id.region_right);
			viewHolder.mRegionLeft = (RelativeLayout) rowView.findViewById(R.id.region_left);
			viewHolder.mTextName = (TextView) rowView.findViewById(R.id.name);
			viewHolder.mTextCount = (TextView) rowView.findViewById(R.id.count);
			viewHolder.mTextCost = (TextView) rowView.findViewById(R.id.cost);
			viewHolder.mImageBuy = (ImageView) rowView.findViewById(R.id.image_buy);
			// Attached only when the row is inflated. A recycled row keeps the listener, which
			// works because the listener resolves its position on each click.
			viewHolder.mRegionRight.setOnClickListener(mOnAddClickListener);
		} else {
			viewHolder = (RowViewHolder) rowView.getTag();
		}
		
		// Bought items (mFlagBuy == 1) get gray strike-through text. Both branches set the whole
		// flag set, which clears any strike left on a recycled row.
		if (mValues.get(position).mFlagBuy == 1) {
			viewHolder.mTextName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.mTextName.setTextColor(Color.GRAY);
		} else {
			viewHolder.mTextName.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.mTextName.setTextColor(Color.BLACK);
		}
		viewHolder.mImageBuy.setBackgroundResource(R.drawable.ic_copy);
		viewHolder.mTextName.setText(mValues.get(position).mName);
		viewHolder.mTextCost.setText(SimpleBuyApp.getCostWithCurrency(mValues.get(position).mCost));
		viewHolder.mTextCount.setText(SimpleBuyApp.mNumFormat.format(mValues.get(position).mCount) + " " + mValues.get(position).mMeasure);

		// The cost shows only when three things hold: the app-wide price setting, this adapter's
		// price flag, and a cost above zero. INVISIBLE keeps the row layout the same in both
		// cases.
		if (SimpleBuyApp.mFlagViewPrice && mFlagPrice && (mValues.get(position).mCost > 0)) {
			viewHolder.mTextCost.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mTextCost.setVisibility(View.INVISIBLE);
		}
		
		// A zero or negative count hides the count together with its measure text.
		if (mValues.get(position).mCount > 0) {
			viewHolder.mTextCount.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mTextCount.setVisibility(View.INVISIBLE);
		}

		// Stored on every bind, so that a newly inflated row carries its holder when it is next
		// recycled.
		rowView.setTag(viewHolder);
		return rowView;
	}

	protected static class RowViewHolder {
		RelativeLayout mRegionRight;
		RelativeLayout mRegionLeft;
		TextView mTextName;
		TextView mTextCount;
		TextView mTextCost;
		ImageView mImageBuy;
		int mItem;

	}
	
	/**
	 * Clears and refills the list object shared with ArrayAdapter, so the adapter sees the new
	 * rows without being rebuilt. mType goes to the query along with the source catalog id.
	 */
	public void refresh () {
		mValues.clear();
		mValues.addAll(DataSource.getProductByCatalog (mCatalogFromId, mType));
		notifyDataSetChanged();	
	}
	
}
