/*
 * Shows catalogs as rows in a ListView and opens GoodsActivity for the tapped catalog. The
 * constructor puts one row-click listener on the given ListView, getView fills a recycled
 * row_catalog row from mValues, and refresh reloads mValues from DataSource.getCatalog for the
 * stored type. The list passed in is also the one handed to the ArrayAdapter, so refresh refills
 * it in place rather than replacing it.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.GoodsActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogStruct;

import java.util.List;

/**
 * Rows of catalogs. Tapping a row opens GoodsActivity with that catalog's mID as EXTRA_CATALOG_ID.
 */
public class CatalogAdapter extends ArrayAdapter<CatalogStruct> {
	
	private final Context     mContext;
	private List<CatalogStruct> mValues;	
	/**
	 * Catalog type passed to DataSource.getCatalog on each refresh.
	 */
	private int mType;
	private AdapterView.OnItemClickListener  mOnRowClickListener;
	   
	public CatalogAdapter(Context pContext, ListView pListView,
			List<CatalogStruct> pValues, int pType) {
		super(pContext, R.layout.row_catalog, pValues);

		// The listener reads mValues and mContext only when a row is clicked, so assigning those
		// fields after it is built does no harm. position indexes mValues directly, so it only
		// picks the right catalog while the ListView has no header rows ahead of this adapter's
		// rows.
		mOnRowClickListener = new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	        	Intent myIntent = new Intent(mContext, GoodsActivity.class);
	        	myIntent.putExtra(SBConstant.EXTRA_CATALOG_ID, mValues.get(position).mID);
	        	mContext.startActivity(myIntent);
	        }
	    };
	    mType 	  = pType;
		mValues   = pValues;
		mContext  = pContext;
		// Replaces any click listener already set on the ListView.
		pListView.setOnItemClickListener(mOnRowClickListener);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder sHolder;		
		
		View rowView = convertView;
		// Only a new row is inflated and has its children looked up; a recycled convertView
		// already carries its holder in its tag.
		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) 
					mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_catalog, parent, false);
			
			sHolder       	   = new RowViewHolder();
			sHolder.mItem	   = position;
			sHolder.mTextDate  = (TextView)rowView.findViewById(R.id.date_modif);
			sHolder.mTextName  = (TextView)rowView.findViewById(R.id.name);
			sHolder.mImageBuy  = (ImageView)rowView.findViewById(R.id.image_buy);
			sHolder.mImageFixed= (ImageView)rowView.findViewById(R.id.image_fixed);
			sHolder.mTextBuy   = (TextView)rowView.findViewById(R.id.buy);
			sHolder.mTextCost  = (TextView)rowView.findViewById(R.id.cost);

		} else {
			sHolder = (RowViewHolder) rowView.getTag();
		}

		// Cost shows only when prices are on globally and for this catalog, and INVISIBLE keeps
		// its space in the row. An unfinished catalog shows mCost and a finished one shows mSum:
		// 2/5 shows mCost, 5/5 shows mSum.
		if (SimpleBuyApp.mFlagViewPrice && mValues.get(position).mFlagPrice) {
			sHolder.mTextCost.setVisibility(View.VISIBLE);

			if (mValues.get(position).mCountCur < mValues.get(position).mCountMax)
				sHolder.mTextCost.setText(SimpleBuyApp.getCostWithCurrency(mValues.get(position).mCost));
			else
				sHolder.mTextCost.setText(SimpleBuyApp.getCostWithCurrency(mValues.get(position).mSum));
		} else
			sHolder.mTextCost.setVisibility(View.INVISIBLE);
	
		sHolder.mTextDate.setText(mValues.get(position).mDate);
		sHolder.mTextName.setText(mValues.get(position).mName);
		// Bought count over total, for example 3/7.
		sHolder.mTextBuy.setText(
				String.valueOf(mValues.get(position).mCountCur) + "/" + 
				String.valueOf(mValues.get(position).mCountMax));

		// Clears any image left on a recycled row.
		sHolder.mImageBuy.setImageResource(R.color.transparent);	
		if(!mValues.get(position).mFlagFavorites)
			sHolder.mImageFixed.setVisibility(View.GONE);
		else
			sHolder.mImageFixed.setVisibility(View.VISIBLE);
		
		// Colour by progress, tested in this order: gray when there are no items, red when none
		// are bought, yellow for some, green for all. Because this test comes first, 0/0 is gray,
		// not red. The cost turns green only in the last case.
		if(mValues.get(position).mCountMax == 0) {
			sHolder.mTextBuy.setTextColor(mContext.getResources().getColor(R.color.buy_gray));
			sHolder.mTextCost.setTextColor(mContext.getResources().getColor(R.color.buy_gray));
		} else if(mValues.get(position).mCountCur == 0) {
			sHolder.mTextBuy.setTextColor(mContext.getResources().getColor(R.color.buy_red));
			sHolder.mTextCost.setTextColor(mContext.getResources().getColor(R.color.buy_gray));
		} else if(mValues.get(position).mCountCur < mValues.get(position).mCountMax) {
			sHolder.mTextBuy.setTextColor(mContext.getResources().getColor(R.color.buy_yellow));
			sHolder.mTextCost.setTextColor(mContext.getResources().getColor(R.color.buy_gray));
		} else {
			sHolder.mTextBuy.setTextColor(mContext.getResources().getColor(R.color.buy_green));
			sHolder.mTextCost.setTextColor(mContext.getResources().getColor(R.color.buy_green));
		}
			 
		// Stored on every pass so that the else branch above can get the holder back when this
		// view is recycled.
		rowView.setTag(sHolder);
		return rowView;
	}
	
    /**
     * Reloads the catalogs of mType from the database and redraws. The adapter does not reload by
     * itself, so callers must invoke this after the data changes.
     */
    public void refresh() {
		mValues.clear();
		mValues.addAll(DataSource.getCatalog(mType));
		notifyDataSetChanged();
    }
		
	/**
	 * Child views of one row cached so that recycled rows skip findViewById; mItem is the position
	 * the row was first inflated for.
	 */
	protected static class RowViewHolder {
		TextView   mTextDate;
		TextView   mTextName;
		TextView   mTextBuy;
		TextView   mTextCost;
		ImageView  mImageBuy;
		ImageView  mImageFixed;
		int		   mItem;
	}
}
