/*
 * Shows the cart entries of a quick order. Each row has a name, a price or placeholder, a count
 * between add and sub buttons, and an editable worker number field. Add and sub clicks both go to
 * one CartChangedListener with the tapped view and position, leaving the host to change the count
 * and refresh. Every edit to the number field is written to PLPLocalStorage through changeWorkerno
 * under the row's position. Each row keeps its current TextWatcher in the ViewHolder so the next
 * bind can detach it.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.CartInfo;
import com.calverio.calverio_master.R;

import java.util.List;

public class QuickOrderAdapter extends BaseAdapter{

    private List<CartInfo> listData;
    /**
     * Used to inflate rows and passed to PLPLocalStorage on every text change.
     */
    Context context;
    public QuickOrderAdapter(Context context ,List<CartInfo> list){
        this.listData = list;
        this.context = context;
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
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_quick_order,null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_quick_order_name);
            viewHolder.add = (TextView) convertView.findViewById(R.id.add);
            viewHolder.sub = (TextView) convertView.findViewById(R.id.sub);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.price = (TextView) convertView.findViewById(R.id.quick_order_price);
            viewHolder.no = (EditText) convertView.findViewById(R.id.quick_order_master_no);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CartInfo cartInfo = listData.get(position);
        viewHolder.name.setText(cartInfo.name);
        // Only paytype 1 has a fixed price, shown as the money value after a yuan sign. Any other
        // pay type shows a fixed placeholder label.
        viewHolder.price.setText(cartInfo.paytype == 1 ? "￥"+cartInfo.money : "待定");
        // The count is shown from CartInfo; the adapter itself never changes it.
        viewHolder.content.setText(String.valueOf(cartInfo.count));

        // Add and sub share one callback, so the listener has to tell them apart by the view it
        // receives, for example by its id.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCartChanged(v,position);
                }
            }
        });

        viewHolder.sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCartChanged(v,position);
                }
            }
        });

        // The watcher of the row's earlier position goes first, so typing writes to this one only.
        viewHolder.no.removeTextChangedListener(viewHolder.watcher);
        // Captures this bind's position. Each change passes the field's whole current text, not
        // just the single edit.
        viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PLPLocalStorage.getSington().changeWorkerno(context,s.toString(),position);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        viewHolder.no.addTextChangedListener(viewHolder.watcher);
        return convertView;
    }
    /**
     * Private, so rows are built and read only inside this adapter. watcher is null until a row is
     * first bound.
     */
    private class ViewHolder{
        public TextView name;
        public TextView price;
        public TextView content;
        public TextView add;
        public TextView sub;
        public EditText no;
        public TextWatcher watcher;
    }


    /**
     * Package-visible and null until set; taps are dropped while it is null.
     */
    CartChangedListener listener;
    public void setCartChangedListener(CartChangedListener listener){
        this.listener = listener;
    }
    public interface CartChangedListener{
        public void onCartChanged(View v,int position);
    }
}
