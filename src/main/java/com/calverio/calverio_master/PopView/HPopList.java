/*
 * Shows a plain string array as a tappable list inside an AlertDialog. The constructor builds the
 * dialog once. Each show() call installs a fresh adapter over the given array, so the same dialog
 * can be reused with different items. Tapping a row dismisses the dialog and reports the row
 * position, together with the tag the caller set, to the registered listener.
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

import com.calverio.calverio_master.R;

public class HPopList {
    private Context mContext;
    private LayoutInflater inflater;
    private ListView mListView;
    private AlertDialog ad;
    /**
     * Echoed back as the second argument of onSelectItem; it stays 0 unless setTag runs.
     */
    int tag;
    HPopListSelectItemLitener listener;

    public interface HPopListSelectItemLitener{
        void onSelectItem(int position, int type);
    }

    public HPopList(Context context){
        mContext = context;
        inflater = LayoutInflater.from(context);
        View textEntryView = inflater.inflate(R.layout.dialog_h_list, null);
        mListView = (ListView) textEntryView.findViewById(R.id.dialog_list);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(textEntryView);
        ad = builder.create();
    }

    /**
     * The array is read through length in getCount, so a null array throws there; an empty array
     * just shows an empty list.
     */
    public void show(String[] listText){
        mListView.setAdapter(new HPopAdpter(mContext, listText));
        ad.show();
    }

    public void setTag(int tag){
        this.tag = tag;
    }

    public void setPopListSelectItemLitener(HPopListSelectItemLitener listener){
        this.listener = listener;
    }

    public class HPopAdpter extends BaseAdapter {
        private String[] ad_listText;
        ViewHolder viewHolder;
        private Context ad_context;

        public HPopAdpter(Context context, String[] listText){
            ad_listText = listText;
            ad_context = context;
        }

        @Override
        public int getCount() {
            return ad_listText.length;
        }

        @Override
        public Object getItem(int position) {
            return ad_listText[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_dialog_choose, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView)convertView.findViewById(R.id.item_dialog_choose);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.text.setText(ad_listText[position]);

            // A new click listener is set on every bind and replaces the one left from the row's
            // earlier position, so a recycled view reports the position it shows now.
            convertView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    if (listener != null){
                        listener.onSelectItem(position, tag);
                    }
                }

            });
            return convertView;
        }

        public class ViewHolder {
            public TextView text;
        }
    }

}
