/*
 * Lists past work orders in rows of item_history_order_list, each with an order id, a booked time,
 * a status label and a button that opens the order. getView reuses a cached ViewHolder per row and
 * fills it from the OrderInfo at that position. The button passes the order's jsonobjString to the
 * listener given in the constructor, so the host receives the raw order data rather than an index.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.Utils;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfo> list;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds only the holder bound most recently; getView reassigns it before each use.
     */
    private ViewHolder viewHolder;

    private HisoryOrderAdapterListener listener;

    public HistoryOrderAdapter(Context context, List<OrderInfo> listData,HisoryOrderAdapterListener listener) {
        this.listener = listener;
        this.context = context;
        this.list = listData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_history_order_list,
                    null);

            viewHolder = new ViewHolder();

            viewHolder.iid = (TextView) convertView
                    .findViewById(R.id.item_history_order_id_tv);

            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.item_history_time_tv);

            viewHolder.state = (TextView) convertView
                    .findViewById(R.id.item_history_state_tv);

            viewHolder.lookOrder = (Button) convertView
                    .findViewById(R.id.item_history_look_order_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The booked time is the runoutTime stamp formatted by Utils.stamp2String, then a space,
        // then the orderSegment text.
        String yTime = Utils.stamp2String(list.get(position).runoutTime) + " " + list.get(position).orderSegment;
        viewHolder.time.setText("预约时间：" + yTime);
        // Only orderstatus 5 selects ORDERSTATUS[4]. Any other value, such as 2, shows
        // ORDERSTATUS[3], so the array needs at least five entries.
        if((list.get(position).orderstatus - 1) != 4){
            viewHolder.state.setText(Constant.ORDERSTATUS[3]);
        }else{
            viewHolder.state.setText(Constant.ORDERSTATUS[list.get(position).orderstatus - 1]);
        }
        viewHolder.iid.setText("工单号：" + list.get(position).orderID);
        // Rebound on every call so a recycled row's button sends this position's JSON. With a null
        // listener the click does nothing.
        viewHolder.lookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onLookOrderClick(v,list.get(position).jsonobjString);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView iid;
        public TextView state;
        public TextView time;
        public Button lookOrder;
    }

    public interface HisoryOrderAdapterListener{
        public void onLookOrderClick(View v,String json);
    }
}
