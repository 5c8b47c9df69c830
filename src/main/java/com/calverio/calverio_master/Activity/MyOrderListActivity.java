/*
 * Shows the signed-in user's past orders in a pull-to-refresh list. onCreate sends the history
 * request, and every reply arrives in onFinish, which rebuilds the whole list, swaps in a new
 * adapter and shows or hides the empty-list tip. A pull calls onRefresh, which re-sends the same
 * request, so a refresh and the first load end in the same code. Tapping a row's look action opens
 * the detail screen with that row's order string, and onDestroy hands this listener back to the
 * shared network manager.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calverio.calverio_master.Adaptor.HistoryOrderAdapter;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.RefreshListView.MyListView;
import com.calverio.calverio_master.Utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements View.OnClickListener, HistoryOrderAdapter.HisoryOrderAdapterListener, XNRNetworkListener, MyListView.OnRefreshListener {

    /**
     * Bound in initView after the first request is sent, and read again in onFinish.
     */
    private Button history_order_back_btn;
    private MyListView history_order_list_lv;
    private TextView no_history_tip;

    private XNRNetworkManager xnrNetworkManager;

    /**
     * Replaced with a fresh list on every successful reply, so pulled data never piles up on older
     * rows.
     */
    private List<OrderInfo> hisoryOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        // The progress dialog is started here and the manager is handed this activity both as
        // context and as the listener that gets the reply.
        xnrNetworkManager.startProgressDialog(this);
        xnrNetworkManager.historyOrdersRequest(this, this);
        initView();


    }


    private void initView()
    {
        history_order_back_btn = (Button) findViewById(R.id.history_order_back_btn);
        history_order_back_btn.setOnClickListener(this);
        history_order_list_lv = (MyListView) findViewById(R.id.history_order_list_lv);
        // Pull-to-refresh calls onRefresh on this activity.
        history_order_list_lv.setonRefreshListener(this);
        no_history_tip = (TextView) findViewById(R.id.no_history_tip);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_order_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.history_order_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onLookOrderClick(View v, String orderInfo) {
        Intent intent = new Intent();
        intent.setClass(this, HistoryOrderInfoActivity.class);
        intent.putExtra("info", orderInfo);
        startActivity(intent);
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        // Replies of any other type are ignored.
        if(type == XNRNetworkType.HISTORYORDERS)
        {
            // Ends the refresh animation before parsing, so the header resets even when the JSON
            // turns out to be bad.
            history_order_list_lv.onRefreshComplete();
            try
            {
                hisoryOrders = new ArrayList<OrderInfo>();
                // The reply must be an object whose "data" field is an array. If either is
                // missing, a JSONException jumps to the toast and the old list stays on screen.
                JSONArray data = new JSONObject(respond).getJSONArray("data");
                for(int i = 0; i < data.length(); i++)
                {
                    OrderInfo info = new OrderInfo();
                    info.jsonObject2OrderInfo(data.getJSONObject(i));
                    hisoryOrders.add(info);
                }
                // An empty "data" array still gets an adapter, so the list clears and only the tip
                // shows.
                if(hisoryOrders.size() == 0)
                {
                    no_history_tip.setVisibility(View.VISIBLE);
                }
                else
                {
                    no_history_tip.setVisibility(View.GONE);
                }
                history_order_list_lv.setAdapter(new HistoryOrderAdapter(this, hisoryOrders, this));

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                ToastUtil.show(this, "加载失败");
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Called after super.onDestroy, so the manager releases this listener as the screen goes
        // away.
        xnrNetworkManager.destroyNetwork(this);
    }

    @Override
    public void onRefresh() {
        // Same request as onCreate, but with no progress dialog. Its reply ends the pull in
        // onFinish.
        xnrNetworkManager.historyOrdersRequest(this, this);
    }
}
