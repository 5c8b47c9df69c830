/*
 * Each row of item_history_order_info is filled from one OrderInfo. The ids and child type appear
 * as plain text, while pay type and child status are looked up in Constant tables. The count and
 * paid amount get a prefix, the icon loads through xUtils BitmapUtils, and the ratings are parsed
 * from a comma-separated list. Views are found once per inflated row and kept in a ViewHolder set
 * as the row's tag, so scrolling refills rows instead of rebuilding them.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;

import java.util.List;

/**
 * Description: 显示工单的ListAdapter
 * Shows the child items of one order, with price, status, icon and up to three rating bars.
 */
public class HistoryOrderInfoAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfo> listData;
    private LayoutInflater mLayoutInflater;
    /**
     * Only the holder bound last; each getView call assigns it before reading it.
     */
    private ViewHolder viewHolder;
    /**
     * One BitmapUtils, built from the context, serves every row's icon.
     */
    private BitmapUtils bitmapUtils;

    public HistoryOrderInfoAdapter(Context context, List<OrderInfo> listData) {
        this.listData = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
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
            convertView = mLayoutInflater.inflate(R.layout.item_history_order_info,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.iid = (TextView) convertView
                    .findViewById(R.id.item_history_order_info_order_id_tv);
            viewHolder.childtype = (TextView) convertView
                    .findViewById(R.id.item_history_order_info_childtype_tv);
            viewHolder.paytype = (TextView) convertView
                    .findViewById(R.id.item_history_order_info_paytype_tv);
            viewHolder.order_status = (TextView) convertView
                    .findViewById(R.id.item_history_order_info_order_status_tv);
            viewHolder.count = (TextView) convertView
                    .findViewById(R.id.item_history_order_info_count_tv);
            viewHolder.money = (TextView) convertView
                    .findViewById(R.id.item_history_order_info_price_tv);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.item_history_order_info_icon);
            viewHolder.orderRating = (RatingBar)convertView.findViewById(R.id.item_history_order_info_order_status_rb);
            viewHolder.qualityRating = (RatingBar)convertView.findViewById(R.id.item_history_order_info_server_qua_rb);
            viewHolder.attitudeRating = (RatingBar)convertView.findViewById(R.id.item_history_order_info_server_at_rb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderInfo orderInfo = listData.get(position);
        viewHolder.iid.setText(orderInfo.orderID);
        viewHolder.childtype.setText(orderInfo.child_type);
        // paytype and child_order_status are 1-based, so paytype 1 reads PAYTYPE[0]. A value of 0,
        // or one above the array length, throws ArrayIndexOutOfBoundsException.
        viewHolder.paytype.setText(Constant.PAYTYPE[orderInfo.paytype - 1]);
        viewHolder.order_status.setText(Constant.CHILDORDERSTATUS[orderInfo.child_order_status - 1]);
        viewHolder.count.setText("X" + orderInfo.child_count);
        // Three items show as "X3", and the amount shows after a yuan sign. Both values are used
        // as stored, with no formatting.
        viewHolder.money.setText("￥" + orderInfo.child_pay_money);
        // The icon path is relative and is joined to a fixed host prefix before loading. When the
        // path is null, no load starts.
        if (orderInfo.child_icon_url != null)
            bitmapUtils.display(viewHolder.icon, "http://beta.mender.example" + orderInfo.child_icon_url);
        // star holds up to three numbers separated by commas, in the order of the order, quality
        // and attitude bars. "4,5,3" sets them to 4, 5 and 3, while "4,5" sets only the first two.
        // The list may hold at most three values, and each must parse as a float.
        if (orderInfo.star != null && !orderInfo.star.equals("")){
            String[] stars = orderInfo.star.split(",");
            RatingBar[] ratingBars = {viewHolder.orderRating, viewHolder.qualityRating, viewHolder.attitudeRating};
            for (int i = 0; i < stars.length; i++) {
                ratingBars[i].setRating(Float.parseFloat(stars[i]));
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView iid;
        public TextView childtype;
        public TextView paytype;
        public TextView order_status;
        public TextView count;
        public TextView money;
        public ImageView icon;
        public RatingBar orderRating;
        public RatingBar qualityRating;
        public RatingBar attitudeRating;

    }
}
