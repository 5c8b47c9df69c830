/*
 * Binds a list of ChildInfoBean to a ListView as two row kinds: section headers when bean.section
 * is true, and item rows otherwise. A recycled view is reused only when its id matches the layout
 * the row needs, so a header view is never rebound as an item or the other way round. Item rows
 * show the product image, name, price, an optional active price, up to four badge icons and a cart
 * count read from PLPLocalStorage by bean id. Row taps go to AddCartClickListener, while the plus
 * and minus controls both go to CartCountListener with the row position.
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
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.ChildInfoBean;
import com.calverio.calverio_master.R;

import java.util.ArrayList;
import java.util.List;

public class SortInfoAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied, so changes made by the caller show after
     * notifyDataSetChanged; it must not be null, or getCount throws.
     */
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<ChildInfoBean> listData;
    private BitmapUtils bitmapUtils;
    private AddCartClickListener listener;
    private CartCountListener countListener;
    

    /**
     * BitmapUtils is created once here and shared by every row for loading the product image and
     * the badge images.
     */
    public SortInfoAdapter(Context context, List<ChildInfoBean> listData) {
        this.listData = listData;
        this.context=context;
        this.mLayoutInflater=LayoutInflater.from(context);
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
        // The id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ChildInfoBean bean = listData.get(position);
        if(bean.section){
            // The header is reused only when its id equals item_section_bg; a null or item-row
            // view gets a fresh header inflation, so the tag is always a header holder.
            if (convertView == null || convertView.getId() != R.id.item_section_bg) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_section, null);

                // 获得控件对象
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_section_name);

                // 设置标签
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(bean.name);
        }else{
            // Rebuilt on every bind in fixed order icon1..icon4, so index i always lines up with
            // iconPaths[i] below.
            List<ImageView> icons = new ArrayList<>();
            // An item view is reused only when its root id is sort_info_bg. A recycled header has
            // a different id, so it is replaced rather than cast to the wrong holder.
            if (convertView == null || convertView.getId() != R.id.sort_info_bg) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_sort_info, null);
                // 获得控件对象
                viewHolder.bg = convertView.findViewById(R.id.sort_info_bg);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.sort_info_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.sort_info_name);
                viewHolder.money = (TextView) convertView.findViewById(R.id.sort_info_money_tv);
                viewHolder.real_money = (TextView) convertView.findViewById(R.id.sort_info_activity_money_tv);
                viewHolder.order_btn = (Button) convertView.findViewById(R.id.sort_info_btn);

                viewHolder.add=(TextView) convertView.findViewById(R.id.add);
                viewHolder.sub=(TextView) convertView.findViewById(R.id.sub);
                viewHolder.content=(TextView) convertView.findViewById(R.id.content);
                viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.sort_info_yh_ic1);
                icons.add(viewHolder.icon1);
                viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.sort_info_yh_ic2);
                icons.add(viewHolder.icon2);
                viewHolder.icon3 = (ImageView) convertView.findViewById(R.id.sort_info_yh_ic3);
                icons.add(viewHolder.icon3);
                viewHolder.icon4 = (ImageView) convertView.findViewById(R.id.sort_info_yh_ic4);
                icons.add(viewHolder.icon4);
                convertView.setTag(viewHolder);
            } else {
                // A reused holder already has all four badge views, so they are re-added in the
                // same order the new-view branch uses.
                viewHolder = (ViewHolder) convertView.getTag();
                icons.add(viewHolder.icon1);
                icons.add(viewHolder.icon2);
                icons.add(viewHolder.icon3);
                icons.add(viewHolder.icon4);
            }
            // The image URL is SERVER_IP with bean.url appended directly, so bean.url must carry
            // any separator the server path needs.
            bitmapUtils.display(viewHolder.imageView, XNRNetworkManager.SERVER_IP+bean.url);
            viewHolder.name.setText(bean.name);
            // Prices are compared as strings, so bean.money must not be null. When they differ,
            // the active price is shown and the original price is greyed; otherwise the active
            // field is hidden and the price uses the brand colour.
            if(!bean.money.equals(bean.active_money)){
                viewHolder.real_money.setVisibility(View.VISIBLE);
                viewHolder.real_money.setText(bean.active_money);
                viewHolder.money.setTextColor(context.getResources().getColor(R.color.gray));
            }else{
                viewHolder.real_money.setVisibility(View.GONE);
                viewHolder.money.setTextColor(context.getResources().getColor(R.color.calverio));
            }
            // Comma-separated icon paths, one per badge slot. Only four slots exist: extra entries
            // are ignored and unused slots are hidden. For example, "a,b" shows icons 1 and 2 and
            // hides 3 and 4, and "" hides all four.
            final String[] iconPaths = bean.active_url.isEmpty() ? new String[0] : bean.active_url.split(",");
            // Each bind resets every slot's visibility, so a recycled row never keeps badges from
            // an earlier item.
            for(int i=0;i<icons.size();i++){
                ImageView icon = icons.get(i);
                if(i>=iconPaths.length){
                    icon.setVisibility(View.GONE);
                }else{
                    icon.setVisibility(View.VISIBLE);
                    bitmapUtils.display(icon,XNRNetworkManager.SERVER_IP+iconPaths[i]);
                }
            }
            // Only paytype 1 shows a price, as the yuan sign plus money, so money "12.5" shows
            // "￥12.5"; any other paytype shows a fixed placeholder text.
            viewHolder.money.setText(bean.paytype==1?"￥"+bean.money:"待定");
            // The order button is hidden on every bind; taps go through the row background
            // instead.
            viewHolder.order_btn.setVisibility(View.GONE);
            // New listeners are set on each bind so the captured position is that of the row now
            // shown, not the row the view was first built for.
            viewHolder.bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onAddCartClick(v,position);
                    }
                }
            });
            // The count is looked up per bean id on each bind. Null means nothing is stored for
            // that item, and it shows as "0".
            String count =PLPLocalStorage.getSington().getCount(context,bean.id);
            if(count!=null) {
                viewHolder.content.setText(count);
            }
            else
                viewHolder.content.setText("0");
            // Plus and minus both call onCartCountChanged with the same position, so the listener
            // must tell them apart by the View it is given.
            viewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(countListener!=null)
                        countListener.onCartCountChanged(v,position);
                }
            });
            viewHolder.sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(countListener!=null)
                        countListener.onCartCountChanged(v,position);
                }
            });
        }

        return convertView;
    }

    /**
     * One holder type serves both layouts; header rows fill only name and leave every other field
     * null.
     */
    private class ViewHolder {
        public ImageView icon1;
        public ImageView icon2;
        public ImageView icon3;
        public ImageView icon4;
        public ImageView imageView;
        public TextView name;
        public TextView money;
        public TextView real_money;
        public Button order_btn;
        public View bg;
        public TextView add;
        public TextView content;
        public TextView sub;
    }
    
    /**
     * Listeners are read at click time, so they may be set after rows are bound; while unset, taps
     * do nothing.
     */
    public void setAddCartClickListener(AddCartClickListener listener){
        this.listener=listener;
    }
    public interface AddCartClickListener{
        public void onAddCartClick(View v,int position);
    }
    public interface CartCountListener{
        public void onCartCountChanged(View v,int position);
    }
    public void setCartCountListener(CartCountListener listener){
        this.countListener =listener;
    }

}
