package com.calverio.calverio_master.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calverio.calverio_master.R;
import com.calverio.calverio_master.RefreshListView.MyListView;
import com.calverio.calverio_master.RefreshListView.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list screen filled with placeholder entries. Each pull-to-refresh appends one entry after
 * a one-second delay.
 */
public class OrderListActivity extends BaseActivity {
    private MyListView order_list_lv;
    private List<String> list;
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        list = new ArrayList<String>();
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");
        list.add("拉萨的解放路撒旦发");

        order_list_lv = (MyListView) findViewById(R.id.order_list_lv);
        adapter = new OrderAdapter(this,list);
        order_list_lv.setAdapter(adapter);
        order_list_lv.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>(){

                    @Override
                    protected Void doInBackground(Void... params) {

                        try {
                            // Delays the background work so the refresh indicator stays visible.
                            Thread.sleep(1000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                        // The list is changed on the UI thread, right before the adapter is told.
                        list.add("拉萨的解放路撒旦发111111111111");
                        // Notifying the adapter before onRefreshComplete makes the new row appear
                        // as the header closes.
                        adapter.notifyDataSetChanged();
                        order_list_lv.onRefreshComplete();
                    }
                }.execute(null, null, null);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_list, menu);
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
}
