package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calverio.calverio_master.Adaptor.HistoryOrderInfoAdapter;
import com.calverio.calverio_master.Adaptor.UndoOrderInfoAdapter;
import com.calverio.calverio_master.Adaptor.UndoOrderListAdapter;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The adapters that show orders and their sub-orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAdaptersTest extends ServerTestBase {

    private OrderInfo order;
    private List<OrderInfo> children;
    private ListView parent;

    @Before
    public void setUp() throws Exception {
        order = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER));
        children = order.childrenOrders;
        parent = new ListView(context());
    }

    private static float stars(View row, int id) {
        return ((RatingBar) row.findViewById(id)).getRating();
    }

    @Test
    public void historyStarsStayOnTheirOwnRow() {
        children.get(1).star = "2,2,2";
        HistoryOrderInfoAdapter adapter = new HistoryOrderInfoAdapter(context(), children);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        adapter.getView(0, first, parent);
        assertEquals(5f, stars(first, R.id.item_history_order_info_order_status_rb), 0);
        assertEquals(3f, stars(first, R.id.item_history_order_info_server_at_rb), 0);
        assertEquals(2f, stars(second, R.id.item_history_order_info_order_status_rb), 0);
    }

    @Test
    public void undoOrderInfoRowsReadTheirSubOrder() {
        UndoOrderInfoAdapter adapter = new UndoOrderInfoAdapter(context(), children, order);
        View open = adapter.getView(0, null, parent);
        View done = adapter.getView(1, null, parent);
        assertEquals(Constant.PAYER[2], text(open, R.id.undo_order_info_item_paymode));
        assertEquals(Constant.PAYER[1], text(done, R.id.undo_order_info_item_paymode));
        assertEquals(View.VISIBLE, open.findViewById(R.id.undo_order_info_item_order_price_rl).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.undo_order_info_item_order_price_rl).getVisibility());
    }

    @Test
    public void childOrderCountShowsAsText() {
        UndoOrderListAdapter outer = new UndoOrderListAdapter(new ArrayList<OrderInfo>(), context(), null);
        View row = outer.new ChildOrderListAdapter(children).getView(0, null, parent);
        assertEquals("挂机清洗", text(row, R.id.undo_child_order_title));
        assertEquals("2", text(row, R.id.undo_child_order_count));
    }
}
