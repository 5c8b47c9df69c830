/*
 * Parses the order JSON from the "orderInfo" extra into an OrderInfo, fills four header labels
 * from it and lists its childrenOrders through UndoOrderInfoAdapter, which calls onFinishClick
 * with the tapped button and row. The price button opens a PopView paypage whose map is sent
 * through setPrice, and a code "0" answer updates that child in place and redraws the list. The
 * photo button remembers the row and opens a content picker; the picked Uri is uploaded with that
 * child's order_child_id, and onFinish toasts the outcome. onDestroy tells the shared network
 * manager to drop any answers still due for this screen.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.Adaptor.UndoOrderInfoAdapter;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.PopView.PopView;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One open order: its head and its sub-orders, where the worker sets a sub-order's price and
 * uploads its photo. The order's JSON comes in the "orderInfo" extra.
 */
public class UndoOrderInfo extends BaseActivity implements View.OnClickListener, XNRNetworkListener,
        UndoOrderInfoAdapter.FinishOrderListener {

    /**
     * Request code for the image picker; onActivityResult handles only this code.
     */
    private static final int PICK_IMAGE = 1;

    private Button undo_info_back_btn;
    private TextView undo_info_order_id, undo_info_time, undo_info_cname, undo_info_address;
    private ListView undo_info_lv;

    /**
     * Built once in onCreate from the extra; the adapter rows and every callback index into its
     * childrenOrders.
     */
    private OrderInfo order;
    private UndoOrderInfoAdapter adapter;
    /** The row whose photo is being picked. */
    private int photoPosition;
    private XNRNetworkManager xnrNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undo_order_info);
        // The manager is shared by all screens; this activity is passed as the context so
        // destroyNetwork in onDestroy can drop its late answers.
        xnrNetworkManager = XNRNetworkManager.getInstance();
        initView();
        try {
            order = new OrderInfo().jsonObject2OrderInfo(new JSONObject(getIntent().getStringExtra("orderInfo")));
            undo_info_order_id.setText(Constant.ORDERID + order.orderID);
            undo_info_time.setText(Constant.RUNOUTTIME + Utils.stamp2String(order.runoutTime) + " " + order.orderSegment);
            // A sex value of 0 picks Constant.MAN; any other value picks Constant.WMAN.
            undo_info_cname.setText(Constant.CNAME + order.cname + (order.sex == 0 ? Constant.MAN : Constant.WMAN));
            undo_info_address.setText(Constant.ADDRESS + order.address);
            // The adapter holds the same childrenOrders list, so changing a child in place and
            // calling notifyDataSetChanged redraws its row.
            adapter = new UndoOrderInfoAdapter(this, order.childrenOrders, order);
            adapter.setFinishOrderListener(this);
            undo_info_lv.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        undo_info_back_btn = (Button) findViewById(R.id.undo_info_back_btn);
        undo_info_back_btn.setOnClickListener(this);
        undo_info_order_id = (TextView) findViewById(R.id.undo_info_order_id);
        undo_info_time = (TextView) findViewById(R.id.undo_info_time);
        undo_info_cname = (TextView) findViewById(R.id.undo_info_cname);
        undo_info_address = (TextView) findViewById(R.id.undo_info_address);
        undo_info_lv = (ListView) findViewById(R.id.undo_info_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo_info_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onFinishClick(View view, int position) {
        // position is the tapped row and indexes the same list the adapter shows; final so the
        // nested callbacks can update this child.
        final OrderInfo child = order.childrenOrders.get(position);
        switch (view.getId()) {
            case R.id.undo_order_info_item_order_price_btn:
                new PopView(this, R.layout.paypage).show(child, new PopView.PaypageClickListener() {
                    @Override
                    public void onPaypageClick(final Map<String, String> map) {
                        xnrNetworkManager.setPrice(UndoOrderInfo.this, map, new XNRNetworkListener() {
                            @Override
                            public void onFinish(String respond, XNRNetworkType type) {
                                // Only a SETPRICE answer with code "0" changes the row, and it
                                // takes money and payer from the map that was sent, not from the
                                // answer.
                                if (type == XNRNetworkType.SETPRICE && xnrNetworkManager.getCode(respond).equals("0")) {
                                    child.child_pay_money = Float.valueOf(map.get("money"));
                                    child.child_payer = Integer.parseInt(map.get("payer"));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.undo_order_info_item_order_photo_btn:
                // Kept in a field because the picker's answer comes back in onActivityResult
                // without the row.
                photoPosition = position;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no Uri, uploads nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("order_child_no", order.childrenOrders.get(photoPosition).order_child_id);
            // This activity is the listener, so the answer arrives in onFinish with type
            // UPLOADING_PHOTO.
            xnrNetworkManager.uploadPhoto(this, data.getData(), map, this);
        }
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        // Only upload answers come here; price answers go to the listener made in onFinishClick.
        if (type == XNRNetworkType.UPLOADING_PHOTO) {
            if (xnrNetworkManager.getCode(respond).equals("0")) {
                ToastUtil.show(this, "上传成功");
            } else {
                ToastUtil.show(this, "上传失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xnrNetworkManager.destroyNetwork(this);
    }
}
