/*
 * Lists the measure units for editing. Each row shows a unit's name and price coefficient, a check
 * box toggles whether the unit is visible, and tapping the right region opens MeasureNewActivity
 * for that unit. All rows share each listener, and every listener finds its row from the view
 * through getPositionForView. refresh reloads the shared list from DataSource.getMeasureParam.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviria.simplebuy.Activity.MeasureNewActivity;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;
import com.jalviria.simplebuy.SimpleBuyApp;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;

import java.util.List;

public class MeasureAdapter extends ArrayAdapter<MeasureEditStruct> {
	
	private final Context mContext;
	private ListView mListView;
	private List<MeasureEditStruct> mValues;
	public MeasureAdapter(Context context, ListView pListView, List<MeasureEditStruct> pValues) {
		super(context, R.layout.row_measure_edit, pValues);
		this.mContext = context;
		this.mListView = pListView;
		this.mValues = pValues;
	}
	
	private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = mListView.getPositionForView(v);
			Intent intent = new Intent(mContext, MeasureNewActivity.class);
			// The unit id is the only extra passed, so MeasureNewActivity gets no other data from
			// the row.
			intent.putExtra(SBConstant.EXTRA_UNIT_ID, mValues.get(position).mID);
			mContext.startActivity(intent);
		}
	};
	
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed, so the view's default long-click
			// handling still runs.
			return false;
		}
    };
	
	private CompoundButton.OnCheckedChangeListener mOnCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// getPositionForView returns -1 for a view that is not in the list, and get(-1) then
			// throws. The catch prints the trace and skips the database write.
			try {
				int position = mListView.getPositionForView(buttonView);
				DataSource.setMeasureVisible(mValues.get(position).mID, isChecked); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		RowViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_measure_edit, parent, false);
			viewHolder = new RowViewHolder();
			viewHolder.mItem = position;
			viewHolder.mRegionCenter = (LinearLayout) rowView.findViewById(R.id.region_center);
			viewHolder.mTextName = (TextView) rowView.findViewById(R.id.name);
			viewHolder.mTextPrice = (TextView) rowView.findViewById(R.id.price);
			viewHolder.mRegionRight = (RelativeLayout) rowView.findViewById(R.id.region_right);
			viewHolder.mVisible = (CheckBox) rowView.findViewById(R.id.cb_visible);
			// Attached only at inflation. When setChecked in getView changes the box, it also
			// calls this listener, and each such call writes the state back through
			// setMeasureVisible.
			viewHolder.mVisible.setOnCheckedChangeListener(mOnCheckedListener);
		} else {
			viewHolder = (RowViewHolder) rowView.getTag();
		}
		viewHolder.mRegionRight.setOnClickListener(mOnButtonClickListener);
		viewHolder.mRegionCenter.setOnLongClickListener(mOnLongClickListener);
		// A value of 1 means checked, and any other value leaves the box clear.
		if (mValues.get(position).mVisible == 1) {
			viewHolder.mVisible.setChecked(true);
		} else {
			viewHolder.mVisible.setChecked(false);	
		}
		viewHolder.mTextName.setText(mValues.get(position).mName);
		viewHolder.mTextPrice.setText(mContext.getString(R.string.hint_measure_price) + ": " + SimpleBuyApp.mNumFormat.format(mValues.get(position).mCoef));
		// The unit with id 0 keeps its check box disabled, so its visibility cannot be changed
		// from this list.
		if (mValues.get(position).mID == 0) {
			viewHolder.mVisible.setEnabled(false);
		} else {
			viewHolder.mVisible.setEnabled(true);
		}	
		rowView.setTag(viewHolder);
		return rowView;
	}

	protected static class RowViewHolder {
		RelativeLayout mRegionRight;
		LinearLayout mRegionCenter;
		TextView mTextName;
		TextView mTextPrice;
		CheckBox mVisible;
		int mItem;
	}
	
	/**
	 * Refills the same list passed to the superclass, then redraws the list.
	 */
	public void refresh () {
		mValues.clear();
		mValues.addAll(DataSource.getMeasureParam ());
		notifyDataSetChanged();	
	}
}
