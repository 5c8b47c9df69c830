/*
 * Binds the sub-orders of one parent order to list rows showing id, status, type, count, pay
 * money, payer and an icon. Status and payer texts are looked up in Constant arrays, the status
 * 1-based and the payer 0-based. The photo button and the price button both report to
 * FinishOrderListener with the row position. Whether the price button is enabled depends on the
 * parent order given at construction together with the row's own status.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;

import java.util.List;
import java.util.Map;

public class UndoOrderInfoAdapter extends BaseAdapter {
    private List<OrderInfo> list;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * One holder field is shared by all rows and overwritten on each getView, so it only refers to
     * the row being bound during that call.
     */
    private ViewHolder viewHolder;
    private BitmapUtils bitmapUtils;
    private UndoOrderInfoAdapterListener listener;
    /**
     * The parent order is fixed at construction; its orderstatus and workerstatus drive the price
     * button state for every row.
     */
    private OrderInfo parentOrder;
    private FinishOrderListener finishOrderListener;

    public UndoOrderInfoAdapter(Context context, List<OrderInfo> list,OrderInfo parentOrder) {
        this.context = context;
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
        this.parentOrder = parentOrder;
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

    public class ViewHolder {
        public TextView child_order_id;
        public TextView orderstatus;
        public TextView childtype;
        public TextView count;
        public TextView paymode;
        public ImageView icon;
        public TextView order_price;
        public Button photo_btn;
        public Button price_btn;
        public View finish_bg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.undo_order_info_item, null);
            viewHolder = new ViewHolder();
            viewHolder.child_order_id = (TextView) convertView.findViewById(R.id.undo_order_info_item_orderid);
            viewHolder.orderstatus = (TextView) convertView.findViewById(R.id.undo_order_info_item_paystatus);
            viewHolder.childtype = (TextView) convertView.findViewById(R.id.undo_order_info_item_childtype);
            viewHolder.count = (TextView) convertView.findViewById(R.id.undo_order_info_item_count);
            viewHolder.paymode = (TextView) convertView.findViewById(R.id.undo_order_info_item_paymode);
            viewHolder.order_price = (TextView) convertView.findViewById(R.id.undo_order_info_item_order_price);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.undo_order_info_item_icon);
            viewHolder.photo_btn = (Button) convertView.findViewById(R.id.undo_order_info_item_order_photo_btn);
            viewHolder.price_btn = (Button) convertView.findViewById(R.id.undo_order_info_item_order_price_btn);
            viewHolder.finish_bg = convertView.findViewById(R.id.undo_order_info_item_order_price_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderInfo orderInfo = list.get(position);
        viewHolder.child_order_id.setText(list.get(position).order_child_id);
        // Status 1 reads CHILDORDERSTATUS[0]; a status of 0 or one beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.orderstatus.setText(Constant.CHILDORDERSTATUS[list.get(position).child_order_status - 1]);
        // This compares with the text "null", not a null reference, so child_type itself must not
        // be null. INVISIBLE keeps the field's space so the row layout does not shift.
        if (list.get(position).child_type.equals("null"))
            viewHolder.childtype.setVisibility(View.INVISIBLE);
        else {
            viewHolder.childtype.setVisibility(View.VISIBLE);
            viewHolder.childtype.setText(list.get(position).child_type);
        }
        // A count of 3 shows as "X3".
        viewHolder.count.setText("X" + list.get(position).child_count);
        // Concatenating with an empty string turns the pay money into text whatever its numeric
        // type.
        viewHolder.order_price.setText("" + list.get(position).child_pay_money);
        // Unlike the status above, the sub-order's payer is used as a 0-based index directly.
        viewHolder.paymode.setText(Constant.PAYER[list.get(position).child_payer]);
        // The icon URL is a fixed host string with the relative child_icon_url appended.
        bitmapUtils.display(viewHolder.icon, "http://beta.example" + list.get(position).child_icon_url);
        // The photo button is always active; only the price button's state depends on the order
        // statuses below.
        viewHolder.photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finishOrderListener!=null){
                    finishOrderListener.onFinishClick(v,position);
                }
            }
        });
        // This checks the row's own status, not the parent's.
        if(orderInfo.child_order_status == 3){//状态为3时价格栏整体隐藏
            // GONE removes the whole price area, including the price button, and takes no space in
            // the row.
            viewHolder.finish_bg.setVisibility(View.GONE);
        }else{
            viewHolder.finish_bg.setVisibility(View.VISIBLE);
        }
        // This listener must be set before setClickable below, because setOnClickListener makes
        // the view clickable again and would undo a disabled state.
        viewHolder.price_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(finishOrderListener!=null){
                    finishOrderListener.onFinishClick(view,position);
                }
            }
        });
        // 定额按钮仅在父订单状态不为1、工人状态为3且子订单状态为1时可用
        if (parentOrder.orderstatus!=1 && parentOrder.workerstatus == 3
                && orderInfo.child_order_status == 1) {
            // With parent orderstatus 2, workerstatus 3 and child status 1, the button is
            // clickable with the normal background; if the child status is 2, it gets the disabled
            // background and ignores taps.
            viewHolder.price_btn.setClickable(true);
            viewHolder.price_btn.setBackground(context.getResources().getDrawable(R.drawable.calverio_btn));
        } else {
            viewHolder.price_btn.setClickable(false);
            viewHolder.price_btn.setBackground(context.getResources().getDrawable(R.drawable.calverio_disable_btn));
        }
        return convertView;
    }

    /**
     * The listener is read at click time; while unset, both buttons do nothing.
     */
    public void setFinishOrderListener(FinishOrderListener listener){
        finishOrderListener=listener;
    }

    public interface FinishOrderListener{
        public void onFinishClick(View view,int position);
    }

   /**
    * A callback that takes price fields keyed by name and the row position they apply to.
    */
   public interface UndoOrderInfoAdapterListener {

       void fixPrice(Map<String , String> priceData, int position);
   }
}
