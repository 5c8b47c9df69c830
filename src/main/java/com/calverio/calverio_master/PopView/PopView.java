/*
 * Builds one dialog whose contents depend on the layout resource passed in: order grabbing, its
 * failure and success prompts, a work-status confirmation, a status chooser, or a payment page.
 * The constructor inflates the layout and looks up only that layout's views, so each instance must
 * be shown with the matching show overload. Button clicks, list taps and radio changes all come
 * back to this class. It dismisses the dialog as needed and forwards results to one of three
 * listener interfaces. The payment page collects its submission in a string map that the radio
 * callback and the submit click share.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopView implements View.OnClickListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{
	private Context context;

	private LayoutInflater inflater;

	private AlertDialog ad;
	// 布局文件
	private int layout;
	// 监听
	private PopViewClickListener listener;
	// 订单类型
	private TextView snatch_order_dialog_type_tv;
	// 上门时间
	private TextView snatch_order_dialog_time_tv;
	// 抢单按钮
	private Button snatch_order_dialog_snatch_btn;
	// 抢单失败
	private Button snatch_order_fail_continue_btn, pv_continue, pv_undo_order_btn;
	// 订单列表
	private ListView listView;
	// 选择器
	private ListView chooseListView;
	/**
	 * Raw JSON of the order shown in the grab dialog. It is copied from the OrderInfo and returned
	 * on the grab click.
	 */
	private String jsonobjString;
	/**
	 * Child orders shown in the grab dialog's list. The list adapter reads this field, so it must
	 * be set before the adapter is attached.
	 */
	private List<OrderInfo> childrenList;
	/** 服务人员状态修改 */
	// 标题
	private TextView undo_change_server_status_dialog_title;
	// 确认按钮
	private Button undo_change_server_status_dialog_ok;
	// 取消按钮
	private Button undo_change_server_status_dialog_cancel;

	//选择列表监听
	private PopViewSelectItemLisener selectItemListener;
	
	//服务名称textview
	private TextView paypage_order_name_tv;
	//数量
	private TextView paypage_count_tv;
	//金额填写
	private EditText paypage_price_et;
	//提交按钮
	private Button paypage_submit_price_btn;
	//备注
	private EditText paypage_remark_et;
	//支付狀態
	private RadioGroup radioGroup;
	//自己付
	private RadioButton paypage_client_pay;
	//代付
	private RadioButton paypage_instead_pay;
	//提交参数 payer 代付:2 不代付:1
	private Map<String,String> payMap;
	//数据源
	private OrderInfo paypageOrderinfo;
	//paypage listener
	private PaypageClickListener paypageListener;
	
	

	public PopView(Context mContect, int resource) {
		layout = resource;
		context = mContect;
		inflater = LayoutInflater.from(context);
		View textEntryView = inflater.inflate(resource, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContect);
		builder.setView(textEntryView);

		// Only the views of the chosen layout are looked up, and the rest stay null. That is why
		// the show paths of other layouts cannot be used on this instance.
		switch (layout) {
		case R.layout.snatch_order_dialog:
			builder.setCancelable(true);
			listView = (ListView) textEntryView.findViewById(R.id.snatch_order_dialog_lv);
			snatch_order_dialog_type_tv = (TextView) textEntryView
					.findViewById(R.id.snatch_order_dialog_type_tv);
			snatch_order_dialog_time_tv = (TextView) textEntryView
					.findViewById(R.id.snatch_order_dialog_time_tv);
			snatch_order_dialog_snatch_btn = (Button) textEntryView
					.findViewById(R.id.snatch_order_dialog_snatch_btn);
			snatch_order_dialog_snatch_btn.setOnClickListener(this);
			break;
		case R.layout.snatch_order_fail:
			// The failure and success prompts cannot be closed with back or an outside touch, so
			// the user must press one of their buttons.
			builder.setCancelable(false);
			snatch_order_fail_continue_btn = (Button) textEntryView
					.findViewById(R.id.snatch_order_fail_continue_btn);
			snatch_order_fail_continue_btn.setOnClickListener(this);
			break;
		case R.layout.snatch_order_succeed:
			builder.setCancelable(false);
			pv_continue = (Button) textEntryView
					.findViewById(R.id.pv_continue);
			pv_continue.setOnClickListener(this);
			pv_undo_order_btn = (Button) textEntryView
					.findViewById(R.id.pv_undo_order_btn);
			pv_undo_order_btn.setOnClickListener(this);
			break;
		case R.layout.undo_change_server_status_dialog:
			undo_change_server_status_dialog_title = (TextView) textEntryView
					.findViewById(R.id.undo_change_server_status_dialog_title);
			undo_change_server_status_dialog_ok = (Button) textEntryView
					.findViewById(R.id.undo_change_server_status_dialog_ok);
			undo_change_server_status_dialog_ok.setOnClickListener(this);
			undo_change_server_status_dialog_cancel = (Button) textEntryView
					.findViewById(R.id.undo_change_server_status_dialog_cancel);
			undo_change_server_status_dialog_cancel.setOnClickListener(this);
			break;
		case R.layout.dialog_master_state:
			chooseListView = (ListView) textEntryView.findViewById(R.id.dialog_master_state_lv);
			break;
		case R.layout.paypage:
			initPaypageView(textEntryView);
			break;
		default:
			break;
		}

		ad = builder.create();
	}

	/**
	 * Called only for the payment layout. The submit button and the radio group are wired to this
	 * class here, and the other views are kept for setPaypageData.
	 */
	private void initPaypageView(View parent) {
		paypage_order_name_tv=(TextView) parent.findViewById(R.id.paypage_order_name_tv);
		paypage_count_tv=(TextView) parent.findViewById(R.id.paypage_count_tv);
		paypage_submit_price_btn=(Button) parent.findViewById(R.id.paypage_submit_price_btn);
		paypage_submit_price_btn.setOnClickListener(this);
		paypage_price_et=(EditText) parent.findViewById(R.id.paypage_price_et);
		radioGroup=(RadioGroup) parent.findViewById(R.id.paypage_paystate_rg);
		radioGroup.setOnCheckedChangeListener(this);
		paypage_client_pay=(RadioButton) parent.findViewById(R.id.paypage_client_pay);
		paypage_instead_pay=(RadioButton) parent.findViewById(R.id.paypage_instead_pay);
		paypage_remark_et=(EditText) parent.findViewById(R.id.paypage_remark_et);
	}
	
	public void show(OrderInfo item, PopViewClickListener listener) {

		switch (layout) {
		case R.layout.snatch_order_dialog:
			jsonobjString = item.jsonobjString;
			snatch_order_dialog_type_tv.setText(PLPLocalStorage
					.getSington().getTypeName(context, item.type));
			snatch_order_dialog_time_tv.setText(Utils.stamp2String(item.runoutTime)
					+ " " + item.orderSegment);
			childrenList = item.childrenOrders;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// With no child orders the method returns before ad.show(), so the dialog does not
			// appear and the listener is not stored.
			if (item.childrenOrders != null) {
				int rows = item.childrenOrders.size();
				// The height is set for at most three rows of 48dp each, so longer lists scroll.
				// For example, five children give 3*48 = 144dp.
				if (rows >= 3) rows = 3;
				params.height = Utils.dip2px(context, rows * 48);

				listView.setLayoutParams(params);
				listView.setAdapter(new PopViewListViewAdaper());
				this.listener = listener;
			} else {
				// 没有子订单时不显示
				return;
			}
			break;
		case R.layout.snatch_order_fail:
			this.listener = listener;
			break;
		case R.layout.snatch_order_succeed:
			this.listener = listener;
			break;
		case R.layout.undo_change_server_status_dialog:
			this.listener = listener;
			// workerstatus is used directly as an index into Constant.WORKSTATUS, so it must be
			// within that array's bounds.
			undo_change_server_status_dialog_title.setText("确定改成："
					+ Constant.WORKSTATUS[item.workerstatus]);
			break;
		default:
			break;
		}

		ad.show();
	}
	
	/**
	 * General overload for layouts whose buttons need no order data, such as the failure and
	 * success prompts.
	 */
	public void show(PopViewClickListener listener) {
		this.listener = listener;
		ad.show();
	}
	
	
	//自定义选项show
	public void show(PopViewSelectItemLisener listener){
		// For the status chooser. The adapter lists every entry of Constant.APPSTATUS, and a tap
		// reports that entry's index.
		this.selectItemListener=listener;
		chooseListView.setAdapter(new ChooseListViewAdapter());
		chooseListView.setOnItemClickListener(this);
		ad.show();
	}
	
	//paypay专用show
	public void show(OrderInfo orderInfo,PaypageClickListener listener) {
		this.paypageListener=listener;
		// The order is kept because the submit click reads its order_child_id.
		this.paypageOrderinfo=orderInfo;
		setPaypageData(orderInfo);
		ad.show();
	}

	private void setPaypageData(OrderInfo orderInfo) {
		// A new map on each show drops any payer choice from an earlier show. It must exist before
		// the setChecked call below, because checking a radio button runs onCheckedChanged, which
		// writes into this map.
		payMap=new HashMap<String, String>();
		paypage_order_name_tv.setText("项目名称："+orderInfo.child_type);
		paypage_count_tv.setText("X"+orderInfo.child_count);
		// With payer 2 and status 3 or higher, the stored payment is shown read-only: instead-pay
		// is checked, the radios and fields are locked, and submit is enabled with the instead-pay
		// label. Otherwise submit starts disabled until a payer is picked.
		if (orderInfo.child_payer==2 && orderInfo.child_order_status>=3) {
			payMap.put("payer", "2");
			paypage_instead_pay.setChecked(true);
			paypage_client_pay.setClickable(false);
			paypage_instead_pay.setClickable(false);
			paypage_remark_et.setFocusable(false);
			paypage_remark_et.setText(orderInfo.remark);
			paypage_price_et.setFocusable(false);
			paypage_price_et.setText(String.valueOf(orderInfo.child_pay_money));
			paypage_submit_price_btn.setText("代付");
			paypage_submit_price_btn.setClickable(true);
			paypage_submit_price_btn.setBackgroundResource(R.drawable.calverio_btn);
		}else {
			paypage_submit_price_btn.setClickable(false);
			paypage_submit_price_btn.setBackgroundResource(R.drawable.calverio_disable_btn);
		}
	}

	//选择监听调用
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored unless a select listener was given. The dialog is dismissed before the
		// position is reported.
		if (this.selectItemListener!=null) {
			hide();
			this.selectItemListener.onSelectedItem(position);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each payer choice writes its code, 1 for client pay and 2 for instead pay, and enables
		// submit. payMap must already exist, which setPaypageData ensures.
		int checkedButtonId=group.getCheckedRadioButtonId();
		if (checkedButtonId==R.id.paypage_client_pay) {
			payMap.put("payer", "1");
			paypage_submit_price_btn.setClickable(true);
			paypage_submit_price_btn.setBackgroundResource(R.drawable.calverio_btn);;
		}else if (checkedButtonId==R.id.paypage_instead_pay) {
			payMap.put("payer", "2");
			paypage_submit_price_btn.setClickable(true);
			paypage_submit_price_btn.setBackgroundResource(R.drawable.calverio_btn);
		}
	}
	
	//隐藏布局
	public void hide() {
		ad.dismiss();
	}

	/**
	 * Lists the child orders stored by the grab show and reads childrenList at draw time.
	 */
	public class PopViewListViewAdaper extends BaseAdapter {

		ChildView childView;

		@Override
		public int getCount() {
			return childrenList.size();
		}

		@Override
		public Object getItem(int position) {
			return childrenList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup p) {
			// Rows are recycled. A new row gets a ChildView holder stored as its tag, and a reused
			// row takes the holder back, so view lookups happen once per row view.
			if (v == null) {
				v = inflater
						.inflate(R.layout.children_orders_item, null);
				childView = new ChildView();
				childView.title = (TextView) v.findViewById(R.id.undo_child_order_title);
				childView.count = (TextView) v.findViewById(R.id.undo_child_order_count);
				v.setTag(childView);
			} else {
				childView = (ChildView) v.getTag();
			}
			OrderInfo mi = childrenList.get(position);
			childView.title.setText(mi.child_type);
			childView.count.setText("" + mi.child_count);

			return v;
		}

	}
	
	
	//选择列表数据
	public class ChooseListViewAdapter extends BaseAdapter {

		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return Constant.APPSTATUS.length;
		}

		@Override
		public Object getItem(int position) {
			return Constant.APPSTATUS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup p) {
			if (v == null) {
				v = inflater.inflate(R.layout.item_dialog_choose,null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) v.findViewById(R.id.item_dialog_choose);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.text.setText(Constant.APPSTATUS[position]);
			return v;
		}

		public class ViewHolder {
			public TextView text;
		}
	}

	/**
	 * Row holder for the child order list, with one title view and one count view per row.
	 */
	static class ChildView {
		public TextView title;
		public TextView count;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paypage_submit_price_btn:
			String price=paypage_price_et.getText().toString();
			// Submit needs both a non-empty amount and a payer. For example, an amount entered
			// with no radio picked shows the error toast and keeps the dialog open.
			if (!price.equals("") && payMap.get("payer")!=null) {
				// The child order id, the remark and the amount are added next to payer, and this
				// same map object is handed to the listener.
				payMap.put("order_child_no", paypageOrderinfo.order_child_id);
				payMap.put("wremark", paypage_remark_et.getText().toString());
				payMap.put("money", price);
				if (paypageListener!=null) paypageListener.onPaypageClick(payMap);
				hide();
			}else{
				ToastUtil.show(context, R.string.paypay_err_tip);
			}
			break;
		case R.id.snatch_order_dialog_snatch_btn:
			hide();
			// Only the grab button returns data, the stored JSON. The other buttons pass null.
			if (this.listener != null) this.listener.onPopClick(v, jsonobjString);
			break;
		case R.id.snatch_order_fail_continue_btn:
			hide();
			if (this.listener != null) this.listener.onPopClick(v, null);
			break;
		case R.id.pv_continue:
			hide();
			if (this.listener != null) this.listener.onPopClick(v, null);
			break;
		case R.id.pv_undo_order_btn:
			hide();
			if (this.listener != null) this.listener.onPopClick(v, null);
			break;
		case R.id.undo_change_server_status_dialog_ok:
			// Unlike the other buttons, confirm does not dismiss, so the dialog stays open until
			// hide is called.
			if (this.listener != null) this.listener.onPopClick(v, null);
			break;
		case R.id.undo_change_server_status_dialog_cancel:
			hide();
			break;

		default:
			break;
		}
	}

	/**
	 * Callback for the grab, prompt and status dialogs. json is the order JSON for the grab button
	 * and null otherwise.
	 */
	public interface PopViewClickListener {
		public void onPopClick(View v, String json);
	}
	
	public interface PopViewSelectItemLisener {
		public void onSelectedItem(int position);
	}

	/**
	 * Receives payMap with the keys payer, order_child_no, wremark and money.
	 */
	public interface PaypageClickListener {
		public void onPaypageClick(Map<String,String> map);
	}
	
}
