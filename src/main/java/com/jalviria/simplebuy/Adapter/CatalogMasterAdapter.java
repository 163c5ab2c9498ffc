/*
 * Lists catalogs against one target catalog, mCatalogId, so their contents can be browsed or
 * copied into it. Each row has two tap regions. The left region opens GoodsMasterActivity with the
 * row's catalog as source and mCatalogId as target. The right region copies the row's catalog into
 * the target through DataSource.copyCatalog and shows a toast. Both listeners serve every row and
 * find the row from the tapped view at click time, and refresh reloads the list by both type and
 * target id.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviria.simplebuy.Activity.GoodsMasterActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.CatalogStruct;

import java.util.List;

public class CatalogMasterAdapter extends ArrayAdapter<CatalogStruct> {
	
	private final Context     mContext;
	/**
	 * Used by both listeners to map a tapped view back to its row position.
	 */
	private ListView		  mListView;
	private List<CatalogStruct> mValues;	
	private int mType;
	/**
	 * Target catalog: where copies go, the target passed to GoodsMasterActivity, and the second
	 * filter in refresh.
	 */
	private int mCatalogId;
	private View.OnClickListener   mOnOpenClickListener;
	private View.OnClickListener   mOnAddClickListener;
	   
	public CatalogMasterAdapter(Context pContext, ListView pListView,
			List<CatalogStruct> pValues, int pType, int pCatalogId) {
		super(pContext, R.layout.row_catalog, pValues);

		// One listener serves every row, so the position comes from getPositionForView at click
		// time instead of being captured when the row is built. It then indexes mValues directly.
		mOnOpenClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	int position = mListView.getPositionForView(v);

	        	Intent myIntent = new Intent(mContext, GoodsMasterActivity.class);
	        	myIntent.putExtra(SBConstant.EXTRA_CATALOG_FROM_ID, mValues.get(position).mID);
	        	myIntent.putExtra(SBConstant.EXTRA_CATALOG_TO_ID, mCatalogId);
	        	mContext.startActivity(myIntent);
	        }
	    };
		// After the copy this only shows the catalog name followed by msg_master_copy. mValues is
		// not reloaded, so the rows keep their old counts until refresh is called.
		mOnAddClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	int position = mListView.getPositionForView(v);

	        	DataSource.copyCatalog(mValues.get(position).mID, mCatalogId);
	        	Toast toast = Toast.makeText(mContext, 
        				mValues.get(position).mName + mContext.getString(R.string.msg_master_copy), Toast.LENGTH_SHORT);
        		toast.show();	        	
	        }
	    };
		// Assigned after the listeners are created; the listeners read these fields only when a
		// row is clicked.
		mListView     = pListView;
	    mType 	  	  = pType;
		mValues       = pValues;
		mContext  	  = pContext;
	    mCatalogId 	  = pCatalogId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder sHolder;		
		
		View rowView = convertView;
		// The region listeners are attached only on inflation. A recycled row keeps them and still
		// acts on its current row, because the position is looked up on each click.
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
			sHolder.mRegionRight = (RelativeLayout)rowView.findViewById(R.id.region_right);
			sHolder.mRegionLeft  = (RelativeLayout)rowView.findViewById(R.id.region_left);
			
			sHolder.mRegionRight.setOnClickListener(mOnAddClickListener);
			sHolder.mRegionLeft.setOnClickListener(mOnOpenClickListener);

		} else {
			sHolder = (RowViewHolder) rowView.getTag();
		}

		// Same rule as the plain catalog list: cost shows only when prices are on globally and for
		// this catalog. It shows mCost while unfinished and mSum once mCountCur reaches mCountMax.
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
		sHolder.mTextBuy.setText(
				String.valueOf(mValues.get(position).mCountCur) + "/" + 
				String.valueOf(mValues.get(position).mCountMax));
		
		// Pin icon shown for favourites and GONE otherwise, so that it takes no space.
		if(!mValues.get(position).mFlagFavorites)
			sHolder.mImageFixed.setVisibility(View.GONE);
		else
			sHolder.mImageFixed.setVisibility(View.VISIBLE);
		
		// Gray for an empty catalog (0/0 stays gray because this test comes first), red when none
		// are bought, and yellow for partial. A complete catalog such as 4/4 is green, with a
		// green cost.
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
			 
		// The holder is kept in the tag for the recycled branch above.
		rowView.setTag(sHolder);
		return rowView;
	}
	
    /**
     * Reloads the catalogs of mType for this target and redraws them in the same list.
     */
    public void refresh() {
		mValues.clear();
		mValues.addAll(DataSource.getCatalog(mType, mCatalogId));
		notifyDataSetChanged();
    }
		
	/**
	 * Per-row view cache; mRegionLeft and mRegionRight are the two tap areas.
	 */
	protected static class RowViewHolder {
		TextView   mTextDate;
		TextView   mTextName;
		TextView   mTextBuy;
		TextView   mTextCost;
		ImageView  mImageBuy;
		ImageView  mImageFixed;
		RelativeLayout mRegionRight;
		RelativeLayout mRegionLeft;
		int		   mItem;
	}
}
