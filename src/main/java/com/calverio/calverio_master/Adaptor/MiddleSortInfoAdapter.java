/*
 * Lists the middle-sort names as plain text rows built in code, and paints one selected row white
 * and the rest light grey. setSelectitem only moves the mark; nothing is redrawn until the caller
 * notifies the adapter.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverio.calverio_master.Model.MiddleInfoBean;

import java.util.List;

/**
 * The middle-sort names beside EListView. The selected row is white, the others light grey.
 */
public class MiddleSortInfoAdapter extends BaseAdapter {

    private Context context;
    private List<MiddleInfoBean> listData;
    /**
     * Starts at 0, so the first row is selected before any call to setSelectitem.
     */
    private int selectItem = 0;

    public MiddleSortInfoAdapter(Context context, List<MiddleInfoBean> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * Marks that row as selected; the caller then notifies the adapter.
     */
    public void setSelectitem(int selectItem) {
        this.selectItem = selectItem;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            // Rows are 48 dp tall, turned into pixels here: at density 2.0 that is 96 px.
            float density = context.getResources().getDisplayMetrics().density;
            name = new TextView(context);
            name.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            name.setGravity(Gravity.CENTER);
            name.setTextSize(15);
            name.setTextColor(0xFF333333);
            convertView = name;
        } else {
            // Only TextViews are created above, so a recycled view is always a TextView.
            name = (TextView) convertView;
        }
        name.setText(listData.get(position).name);
        // Set on every bind, since a recycled row may still carry another row's colour.
        name.setBackgroundColor(position == selectItem ? 0xFFFFFFFF : 0xFFEEEEEE);
        return convertView;
    }
}
