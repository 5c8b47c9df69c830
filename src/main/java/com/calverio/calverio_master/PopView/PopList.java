/*
 * One dialog that lists electric sorts, brands or formats, one kind at a time. Each showX method
 * records the active kind in status, stores its list and installs a new adapter. The adapter
 * branches on status for its count, its items and each row's text. Tapping a row dismisses the
 * dialog and passes the position and the active status to the listener, so the caller knows which
 * list the position refers to.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.Model.ElectricBrand;
import com.calverio.calverio_master.Model.ElectricFormat;
import com.calverio.calverio_master.Model.ElectricSort;
import com.calverio.calverio_master.R;

import java.util.List;

public class PopList {
	private LayoutInflater inflater;
	private ListView mListView;
	private AlertDialog ad;
	/**
	 * The values stored in status and handed back as the type argument of onSelectItem.
	 */
	public static final int SORT = 0;
	public static final int BRAND = 1;
	public static final int FORMAT = 2;
	public static final int PART = 3;
	/**
	 * The adapter and the click handler read this when they run, so it must be set before the
	 * adapter is installed; each showX method sets it first.
	 */
	private int status = SORT;
	
	private PopListSelectItemLitener listener;
	private List<ElectricSort> mSortlist;
	private List<ElectricBrand> mBrandList;
	private List<ElectricFormat> mFormatList;

	public interface PopListSelectItemLitener{
		void onSelectItem(int position, int type);
	}

	public PopList(Context context){
		inflater = LayoutInflater.from(context);
		View textEntryView = inflater.inflate(R.layout.dialog_list, null);
		mListView = (ListView) textEntryView.findViewById(R.id.dialog_list);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(textEntryView);
		ad = builder.create();
	}

	public void showSort(List<ElectricSort> list){
		status = SORT;
		mSortlist = list;
		mListView.setAdapter(new SortAdapter());
		ad.show();
	}
	
	public void showBrand(List<ElectricBrand> list){
		status = BRAND;
		mBrandList = list;
		// The same adapter class serves every kind; only status decides which list it reads.
		mListView.setAdapter(new SortAdapter());
		ad.show();
	}
	
	public void showFormat(List<ElectricFormat> list){
		status = FORMAT;
		mFormatList = list;
		mListView.setAdapter(new SortAdapter());
		ad.show();
	}

	public class SortAdapter extends BaseAdapter {

		ViewHolder viewHolder;

		@Override
		public int getCount() {
			// A status other than SORT, BRAND or FORMAT gives zero rows, and the list for the
			// active status must be non-null.
			return status == SORT ? mSortlist.size() : (status == BRAND ? mBrandList.size() : (status == FORMAT ? mFormatList.size() : 0));
		}

		@Override
		public Object getItem(int position) {
			return status == SORT ? mSortlist.get(position) : (status == BRAND ? mBrandList.get(position) : (status == FORMAT ? mFormatList.get(position) : null));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null){
				convertView = inflater.inflate(R.layout.item_dialog_choose, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView)convertView.findViewById(R.id.item_dialog_choose);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			if(status == SORT){
				viewHolder.text.setText(mSortlist.get(position).name);
			}else if(status == BRAND){
				viewHolder.text.setText(mBrandList.get(position).name);
			}else if(status == FORMAT){
				viewHolder.text.setText(mFormatList.get(position).name);
			}

			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ad.dismiss();
					if (listener != null){
						// status is read at click time and matches the list on screen, because
						// each showX call replaces the adapter.
						listener.onSelectItem(position, status);
					}
				}

			});
			return convertView;
		}

		public class ViewHolder {
			public TextView text;
		}
	}


	public void setPopListSelectItemLitener(PopListSelectItemLitener listener){
		this.listener = listener;
	}
}
