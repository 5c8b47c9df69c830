/*
 * Shows each string of a caller-owned list as one simple_list_item_1 row, reading the list afresh
 * on every count, item and view call, so the adapter holds no copy of its own.
 */
package com.calverio.calverio_master.RefreshListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per string. The list is kept by reference, so the caller's later edits show up
 * after notifyDataSetChanged().
 */
public class OrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> listData;

    public OrderAdapter(Context context, List<String> listData) {
        this.inflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever strings are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the built-in text1 view, so only a new row needs inflating.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(listData.get(position));
        return convertView;
    }
}
