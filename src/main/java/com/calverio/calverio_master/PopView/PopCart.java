/*
 * Drop-up popup that lists cart entries, each row with minus and plus controls that change the
 * entry's count. setData must run before show, because show sizes the list from the stored
 * entries. The adapter writes each count change straight into the shared CartInfo objects and
 * mirrors the step to PLPLocalStorage by row position. It removes a row when its count reaches
 * zero and then notifies an optional CountChangeListener, so the caller can refresh its totals.
 */
package com.calverio.calverio_master.PopView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Utils;

import java.util.List;

public class PopCart extends PopupWindow {
	private LayoutInflater inflate;
	private Context context;
	private ListView cart_list;
	private List<CartInfo> cartList;
	CartAdapter adt;
	View popupWindow_view;
	CountChangeListener listener;
	
	public interface CountChangeListener{
		void onCountChanged();
	}

	public PopCart(Context context) {
		this.context = context;
		this.inflate = LayoutInflater.from(context);
		this.popupWindow_view = this.inflate.inflate(R.layout.sh_cart_dialog,
				null);
		this.initView(this.popupWindow_view);
		this.setContentView(this.popupWindow_view);

		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Returning false lets every touch go on to the popup's normal handling.
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		this.setTouchable(true);

	}

	private void initView(View parent) {
		this.cart_list = (ListView) parent.findViewById(R.id.cart_list);
	}

	public void setData(List<CartInfo> listData) {
		// The list is kept by reference, so a row removed here also disappears from the caller's
		// list.
		cartList = listData;
		adt = new CartAdapter();
		this.cart_list.setAdapter(adt);

	}
	
	public void setCountChangeListener(CountChangeListener listener){
		this.listener = listener;
	}

	/**
	 * The total height is count*48 + 56 + 48 dp, capped at half the screen height, and the list
	 * gets that total minus the two fixed parts. Example: 3 entries give 248 dp; if that is under
	 * half the screen, the list is about 144 dp tall.
	 */
	public void show(View parent) {
		int count = cartList.size();
		int height = count * 48 + 56 + 48;
		height = Utils.dip2px(context, height);
		int screenHeight = Utils.getScreenHeight(context);
		int listHeight;
		if(screenHeight / 2 < height){
			listHeight =  screenHeight / 2 - Utils.dip2px(context, 48) - Utils.dip2px(context, 56);
		}else{
			listHeight = height - Utils.dip2px(context, 48) - Utils.dip2px(context, 56);
		}
		ViewGroup.LayoutParams layoutParams = cart_list.getLayoutParams();
		layoutParams.height = listHeight;
		cart_list.setLayoutParams(layoutParams);
		// The negative y offset lifts the popup above the anchor's bottom edge by the list height
		// plus 48 dp, so it opens upward.
		this.showAsDropDown(parent, 0, -(listHeight + Utils.dip2px(context, 48)));
	}
	
	/**
	 * Removes the entry from the shared list and redraws; entries after it move down one position.
	 */
	private void deleteItem(int position){
		cartList.remove(position);
		adt.notifyDataSetChanged();
	}

	private class CartAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cartList.size();
		}

		@Override
		public Object getItem(int position) {
			return cartList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_cart_dialog, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.item_cart_dialog_name);
				viewHolder.sub = (TextView) convertView.findViewById(R.id.sub);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.add = (TextView) convertView.findViewById(R.id.add);
				viewHolder.money = (TextView) convertView.findViewById(R.id.item_cart_dialog_money);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.name.setText(cartList.get(position).name);
			// A one-slot array lets the click listeners change the count captured for this row; each
			// change is written back to the CartInfo, so a redrawn list shows it.
			final int count[] = {cartList.get(position).count};
			viewHolder.content.setText(String.valueOf(count[0]));
			final ViewHolder holder = viewHolder;
			viewHolder.sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					count[0] --;
					cartList.get(position).count = count[0];
					// At zero the entry is dropped from the list; otherwise only this row's number
					// text is updated.
					if(count[0] == 0){
						deleteItem(position);
					}else{
						holder.content.setText(String.valueOf(count[0]));
					}
					// Passes the row position, the same index used on cartList.
					PLPLocalStorage.getSington().deleteCart(context, position);
					if(listener != null){
						listener.onCountChanged();
					}
				}
			});
			viewHolder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					count[0] ++;
					cartList.get(position).count = count[0];
					if(count[0] == 0){
						deleteItem(count[0]);
					}else{
						holder.content.setText(String.valueOf(count[0]));
					}
					PLPLocalStorage.getSington().addCart(context, position);
					if(listener != null){
						listener.onCountChanged();
					}
				}
			});
			// Shows the entry's stored money value as it is, not count multiplied by money.
			viewHolder.money.setText(String.valueOf(cartList.get(position).money));

			return convertView;
		}

		private class ViewHolder {
			public TextView name, money, sub, content, add;
		}
	}

}
