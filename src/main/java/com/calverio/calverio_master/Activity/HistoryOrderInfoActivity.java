/*
 * Parses the order JSON from the "info" extra into an OrderInfo, then fills the header lines and a
 * list of sub-orders from it. initView has to run first, because the parse block writes into the
 * views it looks up.
 */
package com.calverio.calverio_master.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.Adaptor.HistoryOrderInfoAdapter;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One finished or cancelled order: its head and its sub-orders. The order's JSON comes in the
 * "info" extra.
 */
public class HistoryOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button history_info_back_btn;
    private TextView history_info_order_id, history_info_time, history_info_cname, history_info_address;
    private ListView history_info_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_info);
        initView();
        // A JSONException is printed and leaves every view with its layout text; the list gets no
        // adapter.
        try {
            OrderInfo order = new OrderInfo().jsonObject2OrderInfo(new JSONObject(getIntent().getStringExtra("info")));
            history_info_order_id.setText(Constant.ORDERID + order.orderID);
            // Utils.stamp2String turns the run-out timestamp into text, and the order segment
            // follows after a space.
            history_info_time.setText(Constant.RUNOUTTIME + Utils.stamp2String(order.runoutTime) + " " + order.orderSegment);
            // Sex 0 appends Constant.MAN, and every other value appends Constant.WMAN.
            history_info_cname.setText(Constant.CNAME + order.cname + (order.sex == 0 ? Constant.MAN : Constant.WMAN));
            history_info_address.setText(Constant.ADDRESS + order.address);
            history_info_lv.setAdapter(new HistoryOrderInfoAdapter(this, order.childrenOrders));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        history_info_back_btn = (Button) findViewById(R.id.history_info_back_btn);
        history_info_back_btn.setOnClickListener(this);
        history_info_order_id = (TextView) findViewById(R.id.history_info_order_id);
        history_info_time = (TextView) findViewById(R.id.history_info_time);
        history_info_cname = (TextView) findViewById(R.id.history_info_cname);
        history_info_address = (TextView) findViewById(R.id.history_info_address);
        history_info_lv = (ListView) findViewById(R.id.history_info_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_info_back_btn:
                finish();
                break;
        }
    }
}
