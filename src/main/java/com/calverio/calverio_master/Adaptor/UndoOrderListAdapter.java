/*
 * Binds a list of pending orders to ListView rows, filling each row's text, badges and buttons
 * from one OrderInfo. Taps on the status, pay, delete and row areas go to listener callbacks with
 * the row position. The status and pay listener is passed to the constructor; the others are set
 * later through setters, may be null, and each tap checks for null first. Tapping the call or edit
 * views starts an activity directly through the stored context. A nested adapter shows child
 * orders and reuses this adapter's inflater.
 */
package com.calverio.calverio_master.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calverio.calverio_master.Activity.UndoOrderInfo;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.PopView.PopNoData;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.Utils;

import java.util.List;

/**
 * parentList is kept by reference, so the row count and contents follow whatever the caller later
 * does to that same list.
 */
public class UndoOrderListAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	List<OrderInfo> parentList;
	private Context context;

	List<OrderInfo> childList;

	/**
	 * The BitmapUtils instance made here loads the source badge images for every row of this
	 * adapter.
	 */
	public UndoOrderListAdapter(List<OrderInfo> parentList,
			Context context, UndoOrderListAdapterListener listener) {
		this.listener = listener;
		this.parentList = parentList;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		xnrNetworkManager = XNRNetworkManager.getInstance();
		bitmapUtils = new BitmapUtils(context);
	}

	public int getCount() {
		return parentList.size();
	}

	public Object getItem(int position) {
		return parentList.get(position);
	}

	/**
	 * The position doubles as the ID, so IDs shift when items are inserted or removed before a
	 * row.
	 */
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater mInflater;
	private UndoOrderListAdapterListener listener;
	private XNRNetworkManager xnrNetworkManager;
	private UndoOrderDeleteListener undoOrderDeleteListener;
	private AlterOrderListener alterListener;
	private UndoOrderPayListener payListener;

	/**
	 * Being a non-static inner class lets it use the outer adapter's mInflater, so an instance
	 * needs an enclosing UndoOrderListAdapter.
	 */
	public class ChildOrderListAdapter extends BaseAdapter {
		private List<OrderInfo> list;
		private ChildView childView;

		public ChildOrderListAdapter(List<OrderInfo> childreOrders) {
			this.list = childreOrders;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a child row only when none is recycled and keeps its two TextViews in the
		 * view's tag, so findViewById runs once per inflated row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.children_orders_item,
						null);
				childView = new ChildView();
				childView.title = (TextView) convertView
						.findViewById(R.id.undo_child_order_title);
				childView.count = (TextView) convertView
						.findViewById(R.id.undo_child_order_count);
				convertView.setTag(childView);
			} else {
				childView = (ChildView) convertView.getTag();
			}
			OrderInfo orderInfo = list.get(position);
			childView.title.setText(orderInfo.child_type);
			// The count goes in as text; an int would be taken as a string resource ID by setText.
			childView.count.setText("" + orderInfo.child_count);
			return convertView;
		}

	}

	/**
	 * Caches the title and count views of one child order row.
	 */
	static class ChildView {
		public TextView title;
		public TextView count;
	}

	private ViewHolder viewHolder;

	/**
	 * The holder is stored in a field rather than a local, so it always refers to the last row
	 * bound. Every listener below captures the final position and orderInfo instead of reading the
	 * holder later.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.undo_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.orderid = (TextView) convertView
					.findViewById(R.id.undo_order_id_tv);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.undo_order_time_tv);
			viewHolder.reverseTime = (TextView) convertView
					.findViewById(R.id.undo_order_reverse_time);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.undo_order_name);
			viewHolder.phoneNum = (TextView) convertView
					.findViewById(R.id.undo_order_phone);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.undo_order_address);
			viewHolder.undo_order_item_server_status_tv = (TextView) convertView
					.findViewById(R.id.undo_order_item_server_status_tv);
			viewHolder.connectCustomer = (Button) convertView
					.findViewById(R.id.undo_order_item_connect_customer);
			viewHolder.alterOrder = (Button) convertView
					.findViewById(R.id.undo_order_item_alter_order_btn);
			viewHolder.undo_order_children_list_panel = convertView
					.findViewById(R.id.undo_order_children_list_panel);
			viewHolder.change_order_status_btn = (Button) convertView
					.findViewById(R.id.undo_order_item_server_status_btn);
			viewHolder.sourceImage = (ImageView) convertView
					.findViewById(R.id.undo_order_item_source);
			viewHolder.shangImage = (ImageView) convertView
					.findViewById(R.id.undo_order_item_shang);
			viewHolder.undo_order_rl = convertView
					.findViewById(R.id.undo_order_rl);
			viewHolder.delete = (Button) convertView
					.findViewById(R.id.undo_order_item_delete_btn);
			viewHolder.undo_order_item_vip = convertView
					.findViewById(R.id.undo_order_item_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below capture this row's order rather than reading
		// the shared holder later.
		final OrderInfo orderInfo = parentList.get(position);
		viewHolder.orderid.setText("订单编号：" + orderInfo.orderID);
		// The appointment text is the converted timestamp, a space, then orderSegment, all after a
		// fixed label.
		String yTime = Utils.stamp2String(orderInfo.runoutTime);
		yTime += " " + orderInfo.orderSegment;
		viewHolder.time.setText("预约时间：" + yTime);
		// A positive delta shows the remaining time; zero or below shows the overdue label
		// instead.
		if (Utils.deltaTimeInt(orderInfo.runoutTime) > 0) {
			viewHolder.reverseTime.setText(Utils
					.deltaTime(orderInfo.runoutTime));
		} else {
			viewHolder.reverseTime.setText("已超时");
		}
		// Any non-zero isbusiness shows the marker image; only 0 hides it.
		if (orderInfo.isbusiness == 0) {
			viewHolder.shangImage.setVisibility(View.GONE);
		} else {
			viewHolder.shangImage.setVisibility(View.VISIBLE);
		}

		// Sources above 3 show a badge image loaded from the host plus orderInfo.url. Only source
		// 11 reacts to a tap, and a recycled row keeps its old click listener but the GONE branch
		// hides the view.
		if (orderInfo.source > 3) {
			viewHolder.sourceImage.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.sourceImage, "http://beta.example"
					+ orderInfo.url);
			viewHolder.sourceImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (orderInfo.source == 11) {
						PopNoData popNoData = new PopNoData(context);
						popNoData.setData("来自工号" + orderInfo.sales_no + "，"
								+ orderInfo.truename + "\n手机号：" + orderInfo.tel
								+ "\n如有疑问，可与该销售联系");
						popNoData.setOneButton();
						popNoData.setButton("确定");
						popNoData.show();
					}
				}
			});

		} else {
			viewHolder.sourceImage.setVisibility(View.GONE);
		}
		// sex 0 appends one honorific and any other value appends the other.
		viewHolder.name.setText("客户姓名：" + orderInfo.cname
				+ (orderInfo.sex == 0 ? "先生" : "女士"));
		viewHolder.phoneNum.setText("电话：" + orderInfo.phoneNum);
		// ACTION_CALL dials straight away instead of opening the dialer, which on Android needs
		// the CALL_PHONE permission.
		viewHolder.phoneNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + orderInfo.phoneNum));
				context.startActivity(intent);
			}
		});

		// A vip of 0 resets the background to white, so a recycled row does not keep the VIP
		// drawable from an earlier order.
		if (orderInfo.vip == 0) {
			viewHolder.undo_order_item_vip.setBackgroundColor(context
					.getResources().getColor(R.color.white));
		} else {
			viewHolder.undo_order_item_vip.setBackground(context.getResources()
					.getDrawable(R.drawable.icon_wuyoubg));
		}

		viewHolder.address.setText("上门地址：" + orderInfo.address);
		viewHolder.connectCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + orderInfo.phoneNum));
				context.startActivity(intent);
			}
		});
		// The detail screen gets the order as its raw JSON string under the key "orderInfo", not
		// as a parsed object.
		viewHolder.alterOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderInfo", orderInfo.jsonobjString);
				intent.setClass(context, UndoOrderInfo.class);
				context.startActivity(intent);
			}
		});
		// The branches are checked in the same order as the button setup below. Example: payer 2
		// with orderstatus 3 fails the first two tests, so the tap reaches workStatusOnClick.
		viewHolder.change_order_status_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 点击事件，如果是未支付状态，则提示未支付，使其支付
				 */
				if (orderInfo.payer == 2 && orderInfo.orderstatus ==1) {
					if (payListener != null) {
						payListener.onPayClick(v, position);
					}
				} else if (orderInfo.payer == 1 && orderInfo.orderstatus ==1) {
					// 等待用户支付，不做处理
				}else if (listener != null) {
					listener.workStatusOnClick(v, position);
				}
			}
		});
		/**
		 * 未支付时：payer 为 2 按钮可点击付款，payer 为 1 按钮置灰不可点击。
		 */
		if (orderInfo.payer == 2 && orderInfo.orderstatus ==1) {
			viewHolder.change_order_status_btn.setVisibility(View.VISIBLE);
			viewHolder.change_order_status_btn.setText("付款");
			viewHolder.change_order_status_btn.setClickable(true);
			viewHolder.change_order_status_btn.setBackground(context.getResources()
					.getDrawable(R.drawable.calverio_btn));
		} else if (orderInfo.payer == 1 && orderInfo.orderstatus ==1) {
			viewHolder.change_order_status_btn.setVisibility(View.VISIBLE);
			viewHolder.change_order_status_btn.setText("付款");
			viewHolder.change_order_status_btn.setClickable(false);
			viewHolder.change_order_status_btn.setBackground(context.getResources()
					.getDrawable(R.drawable.calverio_disable_btn));
		} else if (orderInfo.workerstatus >= ((Constant.WORKSTATUS.length) - 1)) {
			viewHolder.change_order_status_btn.setVisibility(View.GONE);
		} else {
			// Text, clickability and background are all set again because a recycled row may still
			// show the disabled pay button.
			viewHolder.change_order_status_btn.setText("改变状态");
			viewHolder.change_order_status_btn.setClickable(true);
			viewHolder.change_order_status_btn.setBackground(context.getResources()
					.getDrawable(R.drawable.calverio_btn));
			viewHolder.change_order_status_btn.setVisibility(View.VISIBLE);
		}
		// A tap anywhere on the row body goes to alterListener with this row's position.
		viewHolder.undo_order_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alterListener != null) {
					alterListener.onAlterOrder(v, position);
				}
			}
		});
		// The first branch covers unpaid orders with payer 2, and only sources 1 to 3 get the
		// delete label there. Otherwise a workerstatus of 2 or 3 turns the same button into the
		// pause label.
		if (orderInfo.orderstatus == 1 && orderInfo.payer == 2) {
			if (orderInfo.source == 1 || orderInfo.source == 2 || orderInfo.source == 3) {
				viewHolder.delete.setVisibility(View.VISIBLE);
				viewHolder.delete.setText("删除订单");
			} else {
				viewHolder.delete.setVisibility(View.GONE);
			}
		} else if (orderInfo.workerstatus == 2 || orderInfo.workerstatus ==3) {
			viewHolder.delete.setVisibility(View.VISIBLE);
			viewHolder.delete.setText("暂停服务");
		} else {
			viewHolder.delete.setVisibility(View.GONE);
		}
		// The tap is forwarded whichever label is showing, so the listener has to inspect the
		// order at that position to know which action was meant.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (undoOrderDeleteListener != null) {
					undoOrderDeleteListener.deleteClick(v, position);
				}
			}
		});
		// Runs after the delete button setup on purpose, so the waiting branch can hide that
		// button again whatever was chosen above.
		if (orderInfo.orderstatus == 1) {
			viewHolder.undo_order_item_server_status_tv
					.setText(Constant.ORDERSTATUS[0]);
		} else {
			if (isWait(orderInfo.childrenOrders)) {
				viewHolder.undo_order_item_server_status_tv.setText("等待确认");
				viewHolder.delete.setVisibility(View.GONE);
			} else {
			// workerstatus is treated as 1-based here: a value of 1 shows WORKSTATUS[0].
			viewHolder.undo_order_item_server_status_tv
					.setText(Constant.WORKSTATUS[orderInfo.workerstatus - 1]);
			}
		}
		return convertView;
	}

	/**
	 * Until this is called, delete taps are ignored.
	 */
	public void setUndoOrderDeleteListener(
			UndoOrderDeleteListener undoOrderDeleteListener) {
		this.undoOrderDeleteListener = undoOrderDeleteListener;
	}

	/**
	 * Until this is called, taps on the pay button do nothing.
	 */
	public void setUndoOrderPayListener(UndoOrderPayListener listener) {
		this.payListener = listener;
	}

	/**
	 * Holds the views found once per inflated parent row, reused through the view tag.
	 */
	static class ViewHolder {
		public TextView orderid;
		public TextView time;
		public TextView reverseTime;
		public TextView name;
		public TextView phoneNum;
		public TextView address;
		public Button connectCustomer;
		public Button alterOrder;
		public ListView childList;
		public View undo_order_children_list_panel;
		public TextView undo_order_item_server_status_tv;
		public Button change_order_status_btn;
		public ImageView sourceImage;
		public ImageView shangImage;
		public View undo_order_rl;
		public Button delete;
		public View undo_order_item_vip;
	}

	/**
	 * The position given is an index into the list passed to the constructor.
	 */
	public interface UndoOrderPayListener {
		void onPayClick(View convertView, int position);
	}
	/**
	 * Gets status button taps that are not payment cases, with the tapped view and row position.
	 */
	public interface UndoOrderListAdapterListener {
		void workStatusOnClick(View convertView, int position);
	}

	/**
	 * Called for both the delete label and the pause label, since they share one button.
	 */
	public interface UndoOrderDeleteListener {
		void deleteClick(View convertView, int position);
	}
	
	/**
	 * Returns true only when every child order has child_order_status of 2 or more, and stops at
	 * the first child below 2. Example: statuses [2, 3] give true and [2, 1] give false. An empty
	 * list also gives true, because the loop never runs.
	 */
	private boolean isWait(List<OrderInfo> orderInfos) {
		boolean isWait = true;
		for (int i = 0; i < orderInfos.size(); i++) {
			if (orderInfos.get(i).child_order_status < 2) {
				isWait = false;
				break;
			}
		}
		return isWait;
	}

	/**
	 * Until this is called, taps on the row body are ignored.
	 */
	public void setAlterOrderListener(AlterOrderListener listener) {
		this.alterListener = listener;
	}

	/**
	 * Gets taps on the row body, with the tapped view and row position.
	 */
	public interface AlterOrderListener {
		public void onAlterOrder(View convertView, int position);
	}	
}
