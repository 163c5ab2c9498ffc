/*
 * Lists the products of one catalog as a checklist. Tapping a row's right region updates that
 * product through DataSource.updateProductBuy. refresh then reloads the catalog's products for
 * mType and has the hosting activity update its status line. getView draws bought items (mFlagBuy
 * 1) struck through in gray with a green icon, and hides the comment, cost and count views when
 * they have nothing to show.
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

import com.jalviria.simplebuy.Activity.GoodsActivity;
import com.jalviria.simplebuy.Activity.ProductActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.GoodsStruct;

import java.util.List;

public class GoodsAdapter extends ArrayAdapter<GoodsStruct> {
			
	private final Context     mContext;
	private List<GoodsStruct> mValues;
	private ListView		  mListView;
	/**
	 * Passed with mCatalog to getProductByCatalog on each refresh.
	 */
	private int				  mType;
	/**
	 * Price switch for this catalog, combined with the global SimpleBuyApp.mFlagViewPrice in
	 * getView.
	 */
	private boolean			  mFlagPrice;
	/**
	 * Catalog whose products refresh loads.
	 */
	private int				  mCatalog;
	private View.OnClickListener   mOnButtonClickListener;
	private View.OnLongClickListener     mOnLongClickListener;
	
	public GoodsAdapter(Context pContext, ListView pListView, int pCatalog, boolean pFlagPrice,
			int pType, List<GoodsStruct> pValues) {
		super(pContext, R.layout.row_goods, pValues);		
		// Shared by all rows: it finds the tapped row at click time, updates that product by id,
		// then reloads the whole list so that the new state and the status line appear.
		mOnButtonClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	int position = mListView.getPositionForView(v);
			
				DataSource.updateProductBuy(mValues.get(position).mID);
				refresh();
	        }
	    };
	    // Returning false leaves the long press unconsumed, so this listener adds no behaviour of
	    // its own.
	    mOnLongClickListener = new View.OnLongClickListener() {
	        public boolean onLongClick(View v) {
	        	return false;
	        }
	    };	    
	    
	    mListView = pListView;
	    mCatalog = pCatalog;
	    mFlagPrice = pFlagPrice;
	    mType = pType;
		mValues   = pValues;
		mContext  = pContext;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder sHolder;		
		
		View rowView = convertView;
		// Listeners are bound only at inflation; recycled rows keep them.
		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) 
					mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_goods, parent, false);
			
			sHolder       	     = new RowViewHolder();
			sHolder.mItem	     = position;
			sHolder.mRegionLeft	 = (RelativeLayout)rowView.findViewById(R.id.region_left);
			sHolder.mTextName    = (TextView)rowView.findViewById(R.id.name);
			sHolder.mTextCount   = (TextView)rowView.findViewById(R.id.count);
			sHolder.mTextCost    = (TextView)rowView.findViewById(R.id.cost);
			sHolder.mTextComment = (TextView)rowView.findViewById(R.id.comment);
			sHolder.mRegionRight = (RelativeLayout)rowView.findViewById(R.id.region_right);
			sHolder.mImageBuy    = (ImageView)rowView.findViewById(R.id.image_buy);	        
			
			sHolder.mRegionRight.setOnClickListener(mOnButtonClickListener);
	        sHolder.mRegionLeft.setOnLongClickListener(mOnLongClickListener);
	        	        
		} else {
			sHolder = (RowViewHolder) rowView.getTag();
		}
		
		// setPaintFlags replaces every flag, so the else branch must reset to ANTI_ALIAS_FLAG
		// alone. Otherwise a recycled row would keep the strike-through of an earlier bought item.
		// Only an mFlagBuy of 1 counts as bought.
		if(mValues.get(position).mFlagBuy == 1) {
			sHolder.mImageBuy.setBackgroundResource(R.drawable.buy_green);
			sHolder.mTextName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
			        | Paint.ANTI_ALIAS_FLAG);
			sHolder.mTextName.setTextColor(Color.GRAY);
		} else {
			sHolder.mImageBuy.setBackgroundResource(R.drawable.buy_gray);
			sHolder.mTextName.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
			sHolder.mTextName.setTextColor(Color.BLACK);
		}

		// With no comment, the name may take two lines; with a comment, the name is cut to one
		// line and the comment is shown.
		if(mValues.get(position).mComment.equals("")) {
			sHolder.mTextComment.setVisibility(View.GONE);
			sHolder.mTextName.setMaxLines(2);
		} else {
			sHolder.mTextComment.setVisibility(View.VISIBLE);
			sHolder.mTextComment.setText(mValues.get(position).mComment);
			sHolder.mTextName.setMaxLines(1);
		}
		sHolder.mTextName.setText(mValues.get(position).mName);
		// The text is set even when the cost view ends up hidden below.
		sHolder.mTextCost.setText(SimpleBuyApp.getCostWithCurrency(mValues.get(position).mCost));
		// Formatted amount, then a space, then the unit from mMeasure.
		sHolder.mTextCount.setText(
				SimpleBuyApp.mNumFormat.format(mValues.get(position).mCount) + " " +
				mValues.get(position).mMeasure);

		// Cost shows only when prices are on globally and for this catalog and the cost is above
		// zero, so a cost of 0 stays hidden. INVISIBLE keeps the view's space.
		if (SimpleBuyApp.mFlagViewPrice && mFlagPrice && mValues.get(position).mCost > 0)
			sHolder.mTextCost.setVisibility(View.VISIBLE);
		else
			sHolder.mTextCost.setVisibility(View.INVISIBLE);

		// A count of 0 or less hides the amount.
		if (mValues.get(position).mCount > 0)
			sHolder.mTextCount.setVisibility(View.VISIBLE);
		else
			sHolder.mTextCount.setVisibility(View.INVISIBLE);
			
		// The holder is saved for the recycled branch above.
		rowView.setTag(sHolder);
		return rowView;
	}
		
	/**
	 * mContext must be a GoodsActivity or a ProductActivity, whose status line is updated.
	 */
	public void refresh() {
		mValues.clear();
		mValues.addAll(DataSource.getProductByCatalog(mCatalog, mType));
		notifyDataSetChanged();
		if (mContext instanceof ProductActivity) ((ProductActivity)mContext).refreshStatus();
		else ((GoodsActivity)mContext).refreshStatus();
	}

    /**
     * Per-row view cache; mRegionRight takes buy taps and mRegionLeft long presses.
     */
    protected static class RowViewHolder {
    	RelativeLayout mRegionLeft;
    	RelativeLayout mRegionRight;
    	TextView	mTextName;
    	TextView	mTextCost;
    	TextView	mTextCount;
    	TextView	mTextComment;
    	ImageView   mImageBuy;
    	int			mItem;
    }
}
