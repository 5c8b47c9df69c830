/*
 * Lists the child orders of an order that can be taken. Each row shows a type, id, count and icon,
 * plus a checkbox for whether that child is received. Rows reuse a cached ViewHolder, and each
 * checkbox's tag carries its row position as a string. The adapter is its own
 * OnCheckedChangeListener, so one onCheckedChanged writes the new state into choose_children at
 * that index. Each change then hands the whole choose_children list to the SnatchOrderListener
 * given in the constructor.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;

import java.util.ArrayList;
import java.util.List;

public class SnatchOrderInfoListAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {
    private Context context;
    private List<OrderInfo> listData;
    private LayoutInflater mLayoutInflater;
    /**
     * Only the holder bound last, reassigned in every getView.
     */
    private ViewHolder viewHolder;
    private SnatchOrderListener listener;

    /**
     * Indexed by row position, one entry per row from the start; onCheckedChanged writes by
     * position.
     */
    public List<Boolean> choose_children;

    BitmapUtils bitmapUtils;

    public SnatchOrderInfoListAdapter(final Context context,
                                      List<OrderInfo> listData, SnatchOrderListener listener) {
        this.context = context;
        this.listData = listData;
        mLayoutInflater = LayoutInflater.from(context);
        // Every child starts as chosen, before any checkbox has been bound.
        choose_children = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            choose_children.add(true);
        }
        this.listener = listener;
        bitmapUtils = new BitmapUtils(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_snatch_order_info, null);

            viewHolder = new ViewHolder();
            viewHolder.childtype = (TextView) convertView
                    .findViewById(R.id.item_snatch_order_info_child_type_tv);
            viewHolder.orderid = (TextView) convertView
                    .findViewById(R.id.item_snatch_order_info_orderid_tv);
            viewHolder.count = (TextView) convertView
                    .findViewById(R.id.item_snatch_order_info_child_count_tv);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_snatch_order_info_icon);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_snatch_order_info_child_receive_cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.childtype.setText(listData.get(position).child_type);
        viewHolder.orderid.setText("子订单编号："
                + listData.get(position).orderID);
        viewHolder.count.setText("X" + listData.get(position).child_count);
        // The icon path is appended to a fixed host prefix before loading.
        bitmapUtils.display(viewHolder.imageView,
                "http://beta.mender.example"
                        + listData.get(position).child_icon_url);

        // Checked when child_receive is 1; setting it with no listener attached keeps this bind
        // from firing the old position's callback with a recycled view's tag.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(listData.get(position).child_receive == 1);
        // Not clickable, so a tap does not toggle it. The box follows child_receive unless code
        // changes it.
        viewHolder.checkBox.setClickable(false);
        // Stored as a string and parsed back with Integer.valueOf in onCheckedChanged; row 3 is
        // tagged "3".
        viewHolder.checkBox.setTag(position + "");
        viewHolder.checkBox.setOnCheckedChangeListener(this);
        return convertView;
    }

    public static class ViewHolder {
        public TextView childtype;
        public TextView orderid;
        public TextView count;
        public CheckBox checkBox;
        public ImageView imageView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = Integer.valueOf(buttonView.getTag().toString());
        choose_children.set(position, isChecked);
        if (listener != null){
            listener.onResult(choose_children);
        }
    }

    /**
     * Receives the adapter's own list, not a copy, so later changes show up in any reference the
     * host keeps.
     */
    public interface SnatchOrderListener{
        public void onResult(List<Boolean> choices);
    }
}
