/*
 * Binds a list of money-history records to rows of item_history_getmoney, showing the order
 * number, a signed and coloured amount, a time and a status label. getView inflates a row once,
 * keeps its four text views in a ViewHolder set as the row's tag, and refills them from the record
 * at each position. A click anywhere on a row goes to the listener set through
 * setHistoryGetMoneyAdapterListener, which can be set or replaced at any time because each click
 * reads the field when it happens.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverio.calverio_master.Model.HistoryGetMoneyBean;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Utils;

import java.util.List;

public class HistoryGetMoneyListAdapter extends BaseAdapter{

    /**
     * Null until set; row clicks do nothing while it is null.
     */
    private HistoryGetMoneyAdapterListener listener;
    private List<HistoryGetMoneyBean> mListData;
    private Context mContext;

    /**
     * Keeps a reference to the caller's list, not a copy, so changes to it appear once the host
     * refreshes the list view.
     */
    public HistoryGetMoneyListAdapter(Context context, List<HistoryGetMoneyBean> listData) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_history_getmoney, null);
            viewHolder = new ViewHolder();
            viewHolder.no = (TextView) convertView.findViewById(R.id.order_no);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HistoryGetMoneyBean historyGetMoneyBean = mListData.get(position);
        viewHolder.no.setText("订单编号：" + historyGetMoneyBean.order_no);
        // Types "0" and "2" count as outgoing, so a type "0" record with money "50" shows "-50" in
        // red. Every other type, such as "1", shows "+50" in green.
        viewHolder.money.setText(((historyGetMoneyBean.type.equals("0") || historyGetMoneyBean.type.equals("2")) ? "-" : "+") + historyGetMoneyBean.money);
        if (historyGetMoneyBean.type.equals("0") || historyGetMoneyBean.type.equals("2")){
            viewHolder.money.setTextColor(0xFFFF0000);
        }else {
            viewHolder.money.setTextColor(0xFF4CAF50);
        }
        // createtime and status must hold decimal integers, or parseInt throws
        // NumberFormatException. createtime is passed to Utils.stamp2String as a stamp.
        viewHolder.time.setText(Utils.stamp2String(Integer.parseInt(historyGetMoneyBean.createtime)));
        int status = Integer.parseInt(historyGetMoneyBean.status);
        // A type "1" row never shows a status. For other types, status 1 hides the label, 2 shows
        // a failure label and 0 shows a pending label.
        if (historyGetMoneyBean.type.equals("1")){
            viewHolder.status.setVisibility(View.GONE);
        }else {
            if (status == 1){
                viewHolder.status.setVisibility(View.GONE);
            }else if (status == 2){
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("失败");
            }else if (status == 0){
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("申领中");
            }
        }

        // A new listener is set on each bind, so a click reports the position this view shows now,
        // not the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onBGClick(v,position);
                }
            }
        });
        return convertView;
    }
    public class ViewHolder {
        public TextView no,status,money,time;
    }

    public void setHistoryGetMoneyAdapterListener(HistoryGetMoneyAdapterListener listener){
        this.listener = listener;
    }


    public interface HistoryGetMoneyAdapterListener{
        public void onBGClick(View v,int positon);
    }
}
