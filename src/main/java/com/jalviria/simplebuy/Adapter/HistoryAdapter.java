/*
 * Feeds an autocomplete name field with past entries and fills the related count, price and
 * measure fields when one is picked. For each typed text, the Filter queries DataSource twice. One
 * query gives the suggestion strings in mList and the other gives the matching HistoryEditStruct
 * records in mValues, and the two are swapped in together. getCount and getItem use mList while
 * getView and the click listener use mValues, so both lists must keep the same length and order.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.GoodsNewActivity;
import com.jalviria.simplebuy.Activity.ProductNewActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.HistoryEditStruct;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<String>  implements Filterable {
	
	private final Context mContext;
	private ArrayList<String> mList; 
	private ArrayList<HistoryEditStruct> mValues;
	/**
	 * Must be a ProductNewActivity or a GoodsNewActivity. The click listener casts any parent that
	 * is not a ProductNewActivity to GoodsNewActivity.
	 */
	private Context mParent;
	private AutoCompleteTextView mName;
	private Button mMeasure;
	private EditText mCount;
	private EditText mPrice;

	public HistoryAdapter(Context pContext, int textViewResourceId, Context pParent, AutoCompleteTextView pName, EditText pCount, Button pMeasure, EditText pPrice) {
		// No backing list is passed to super. getCount and getItem read mList, which is set only
		// by publishResults.
		super(pContext, textViewResourceId);
		this.mContext = pContext;
		this.mName = pName;
		this.mCount = pCount;
		this.mPrice = pPrice;
		this.mMeasure = pMeasure;
		this.mParent = pParent;
		this.mName.setOnItemClickListener(mOnRowClickListener);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int index) {
		return mList.get(index);
	}
	
	/**
	 * A count or price of zero leaves the matching field as the user left it. The measure is
	 * always handed to the parent activity, which selects it by id.
	 */
	private AdapterView.OnItemClickListener mOnRowClickListener = new AdapterView.OnItemClickListener () {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (mValues.get(position).mCount != 0) {
				mCount.setText(SimpleBuyApp.mNumFormat.format(mValues.get(position).mCount));
			}
			if (mValues.get(position).mPrice != 0) {
				mPrice.setText(SimpleBuyApp.mNumFormat.format(mValues.get(position).mPrice));
			}
			if (mParent instanceof ProductNewActivity) ((ProductNewActivity)mParent).updateMeasureById(mValues.get(position).mMeasureID);
			else ((GoodsNewActivity)mParent).updateMeasureById(mValues.get(position).mMeasureID);
		}		
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		RowViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.autocomplete_row, parent, false);
			viewHolder = new RowViewHolder();
			viewHolder.mItem = position;
			viewHolder.mRegion = (RelativeLayout) rowView.findViewById(R.id.region_all);
			viewHolder.mTextName = (TextView) rowView.findViewById(R.id.name);
			viewHolder.mTextMeasure = (TextView) rowView.findViewById(R.id.measure);
		} else {
			viewHolder = (RowViewHolder) rowView.getTag();
		}
		
		// Name and measure come from mValues at the same position that getItem reads in mList.
		viewHolder.mTextName.setText(mValues.get(position).mName);
		viewHolder.mTextMeasure.setText(mValues.get(position).mMeasure);

		rowView.setTag(viewHolder);
		return rowView;
	}
	
	protected static class RowViewHolder {
		RelativeLayout mRegion;
		TextView mTextName;
		TextView mTextMeasure;
		int mItem;
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint leaves both values and count empty. publishResults then keeps
				// the current lists and takes the invalidate branch.
				if (constraint != null) {
					// Filter runs performFiltering off the UI thread and publishResults on it, so
					// both lists are handed over and swapped together in publishResults.
					ArrayList<String> list = DataSource.getHistoryFilter(String.valueOf(constraint));
					filterResults.values = new Object[] { list, DataSource.getHistory(String.valueOf(constraint)) };
					filterResults.count = list.size();
				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both lists are replaced only when a result array is present. After a null
				// constraint the previous lists stay in place.
				if (results != null && results.values != null) {
					mList = (ArrayList<String>) ((Object[]) results.values)[0];
					mValues = (ArrayList<HistoryEditStruct>) ((Object[]) results.values)[1];
				}
				// A non-empty result redraws the dropdown, and an empty one invalidates the data
				// set. For example, text matching three entries gives count 3, so
				// notifyDataSetChanged is called.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
			
		};
	}

}
