package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calverio.calverio_master.Adaptor.SnatchOrderInfoListAdapter;
import com.calverio.calverio_master.Model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Grabbing orders: the snatch dialogs and the sub-order list they show.
 */
@RunWith(RobolectricTestRunner.class)
public class SnatchTest extends ServerTestBase {

    @Test
    public void snatchChoicesLineUpWithTheRows() throws Exception {
        List<OrderInfo> children = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER)).childrenOrders;
        final List<List<Boolean>> reported = new ArrayList<>();
        SnatchOrderInfoListAdapter adapter = new SnatchOrderInfoListAdapter(context(), children,
                new SnatchOrderInfoListAdapter.SnatchOrderListener() {
                    @Override
                    public void onResult(List<Boolean> b) {
                        reported.add(new ArrayList<>(b));
                    }
                });
        ListView parent = new ListView(context());
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        adapter.getView(0, first, parent);
        assertEquals(2, adapter.choose_children.size());
        ((CheckBox) second.findViewById(R.id.item_snatch_order_info_child_receive_cb)).setChecked(true);
        assertEquals(2, reported.get(0).size());
        assertEquals(true, reported.get(0).get(1));
    }
}
