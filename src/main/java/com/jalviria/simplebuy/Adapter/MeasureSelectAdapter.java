/*
 * Draws a plain list of measure units to pick from, one row per MeasureEditStruct showing its name
 * and coefficient. Rows are reused through a holder kept in the row's tag.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.Struct.MeasureEditStruct;

import java.util.ArrayList;

public class MeasureSelectAdapter extends ArrayAdapter<MeasureEditStruct> {
	
	private Context mContext;
	private ArrayList<MeasureEditStruct> mValues;
	private float mScale;
	
	public MeasureSelectAdapter(Context context, ArrayList<MeasureEditStruct> pValues) {
		super(context, R.layout.row_measure_select, pValues);
		this.mContext = context;
		this.mValues = pValues;
		mScale = this.mContext.getResources().getDisplayMetrics().density;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		RowViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_measure_select, parent, false);
			viewHolder = new RowViewHolder();
			viewHolder.mItem = position;
			viewHolder.mTextName = (TextView) rowView.findViewById(R.id.text_name); 
			viewHolder.mTextCoef = (TextView) rowView.findViewById(R.id.text_coef); 
		} else {
			// A recycled row already carries its holder from an earlier bind.
			viewHolder = (RowViewHolder) rowView.getTag();
		}
		viewHolder.mTextName.setText(mValues.get(position).mName);
		// The coefficient is printed with String.valueOf rather than the app's number format, so a
		// coefficient of 0.5 shows as "(coef=0.5)".
		viewHolder.mTextCoef.setText("(coef=" +  String.valueOf(mValues.get(position).mCoef) + ")");
		rowView.setTag(viewHolder);
		return rowView;
	}
	
	protected static class RowViewHolder {
		TextView mTextName;
		TextView mTextCoef;
		int mItem;
	}

}
