/*
 * Shows Dropbox backup slots, each with a date, a 1-based name, a list count, and Backup and
 * Restore buttons. Both buttons pass the row position as the slot argument to DataSource.backupDB
 * or restoreDB, on the DbxDatastore given to the constructor. After a backup, refresh re-reads the
 * slot statuses from the same datastore so the row shows its new values. A restore leaves the list
 * as it is.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.sync.android.DbxDatastore;
import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.Struct.DropboxBackupStatusStruct;

import java.util.List;

public class DropboxAdapter extends ArrayAdapter<DropboxBackupStatusStruct> {
	
	private final Context     mContext;
	/**
	 * Datastore shared by backup, restore and the status reads in refresh.
	 */
	private DbxDatastore	  mDatastore;	
	private ListView		  mListView;
	private List<DropboxBackupStatusStruct> mValues;	
	private View.OnClickListener   mOnBackupClickListener;
	private View.OnClickListener   mOnRestoreClickListener;

	public DropboxAdapter(Context pContext, ListView pListView, 
			List<DropboxBackupStatusStruct> pValues, DbxDatastore pDatastore) {
		super(pContext, R.layout.row_dropbox, pValues);
	    mOnBackupClickListener  = new View.OnClickListener() {
	        public void onClick(View v) {
	        	// The row position itself, not the row's mIndex, is what gets passed to backupDB;
	        	// the same holds for restore below.
	        	int position = mListView.getPositionForView(v);
			
				DataSource.backupDB(mDatastore, position);
				// Reload so that the backed-up slot shows its new date and list count.
				refresh();
	        }
	    };
	    mOnRestoreClickListener  = new View.OnClickListener() {
	        public void onClick(View v) {
	        	int position = mListView.getPositionForView(v);
			
				// Unlike backup, no refresh follows a restore.
				DataSource.restoreDB(mDatastore, position);
	        }
	    };	    
		
		mValues   = pValues;
		mContext  = pContext;
		mDatastore= pDatastore;	
		mListView = pListView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder sHolder;		
		
		View rowView = convertView;
		// Button listeners are attached only when a row is inflated; recycled rows keep them and
		// resolve their position on each click.
		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) 
					mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_dropbox, parent, false);
			
			sHolder       	   = new RowViewHolder();
			sHolder.mItem	   = position;
			sHolder.mTextDate  = (TextView)rowView.findViewById(R.id.date);
			sHolder.mTextIndex = (TextView)rowView.findViewById(R.id.name);
	        sHolder.mBtnBackup = (Button)rowView.findViewById(R.id.btn_backup);
	        sHolder.mBtnRestore= (Button)rowView.findViewById(R.id.btn_restore);
	        sHolder.mTextList  = (TextView)rowView.findViewById(R.id.cnt_list);
			
	        sHolder.mBtnBackup.setOnClickListener(mOnBackupClickListener);
	        sHolder.mBtnRestore.setOnClickListener(mOnRestoreClickListener);

		} else {
			sHolder = (RowViewHolder) rowView.getTag();
		}
		
		sHolder.mTextDate.setText(mValues.get(position).mDate);
		// mIndex starts at 0, so slot 0 shows as hint_backup_name followed by 1.
		sHolder.mTextIndex.setText(mContext.getResources().getString(R.string.hint_backup_name) + 
				String.valueOf(mValues.get(position).mIndex + 1));
		sHolder.mTextList.setText(mContext.getResources().getString(R.string.hint_backup_list) + 
				String.valueOf(mValues.get(position).mList));
			
		rowView.setTag(sHolder);
		return rowView;
	}
		
	/**
	 * Re-reads every slot status from mDatastore, refills mValues in place and redraws.
	 */
	public void refresh() {
		mValues.clear();
		mValues.addAll(DataSource.getDropboxStatus(mDatastore));
		notifyDataSetChanged();
    }
	
	protected static class RowViewHolder {
		TextView   mTextDate;
		TextView   mTextIndex;
		TextView   mTextList;		
		Button	   mBtnRestore;
		Button	   mBtnBackup;
		int		   mItem;
	}
}
