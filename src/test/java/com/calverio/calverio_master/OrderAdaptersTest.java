/*
 * Checks the adapters that show orders and sub-orders by building rows from a parsed fixture order
 * and reading their views back. The open-orders adapter gets listeners that write the action name
 * plus the row position into a shared list, so each test can assert exactly which buttons fired
 * and in what order. Several tests rebind one row view to another order to prove that every look
 * set for one order is undone for the next. The default time zone is pinned for each test because
 * the shown times depend on it.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calverio.calverio_master.Activity.UndoOrderInfo;
import com.calverio.calverio_master.Adaptor.HistoryOrderInfoAdapter;
import com.calverio.calverio_master.Adaptor.UndoOrderInfoAdapter;
import com.calverio.calverio_master.Adaptor.UndoOrderListAdapter;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The adapters that show orders and their sub-orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAdaptersTest extends ServerTestBase {

    private OrderInfo order;
    private List<OrderInfo> children;
    private ListView parent;
    /**
     * Holds the zone in force before the test so restoreZone can put it back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Formatted order times depend on the default zone, so it is fixed here to keep the
        // expected time text stable.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        order = parse(ORDER);
        children = order.childrenOrders;
        parent = new ListView(context());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static OrderInfo parse(String json) throws Exception {
        return new OrderInfo().jsonObject2OrderInfo(new JSONObject(json));
    }

    /** The open-orders list as its screen builds it, each listener writing what it got. */
    private UndoOrderListAdapter openOrders(Activity activity, OrderInfo... orders) {
        // The third argument receives status-button clicks; each listener adds its kind and the
        // clicked position, such as "pay0" or "alter1".
        UndoOrderListAdapter adapter = new UndoOrderListAdapter(Arrays.asList(orders), activity,
                (v, p) -> reported.add("status" + p));
        adapter.setUndoOrderPayListener((v, p) -> reported.add("pay" + p));
        adapter.setUndoOrderDeleteListener((v, p) -> reported.add("delete" + p));
        adapter.setAlterOrderListener((v, p) -> reported.add("alter" + p));
        return adapter;
    }

    /**
     * A fresh copy of the fixture with only the four fields that decide a row's status text and
     * buttons changed.
     */
    private static OrderInfo order(int status, int payer, int source, int workerstatus) throws Exception {
        OrderInfo order = parse(ORDER);
        order.orderstatus = status;
        order.payer = payer;
        order.source = source;
        order.workerstatus = workerstatus;
        return order;
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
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
        // Rebinding the first row through its own view, after the second row was built, checks
        // that star values are read per row and not kept from the last bound item. The fixture's
        // first sub-order gives 5 and 3 stars; the second gives 2 from "2,2,2".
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
        // The first sub-order shows PAYER[2] and keeps its price area, while the second shows
        // PAYER[1] and hides it.
        assertEquals(Constant.PAYER[2], text(open, R.id.undo_order_info_item_paymode));
        assertEquals(Constant.PAYER[1], text(done, R.id.undo_order_info_item_paymode));
        assertEquals(View.VISIBLE, open.findViewById(R.id.undo_order_info_item_order_price_rl).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.undo_order_info_item_order_price_rl).getVisibility());
    }

    @Test
    public void childOrderCountShowsAsText() {
        UndoOrderListAdapter outer = new UndoOrderListAdapter(new ArrayList<OrderInfo>(), context(), null);
        // ChildOrderListAdapter is an inner class, so it needs an outer adapter instance; an empty
        // list and no status listener are enough for that. The count is then checked as the text
        // "2".
        View row = outer.new ChildOrderListAdapter(children).getView(0, null, parent);
        assertEquals("挂机清洗", text(row, R.id.undo_child_order_title));
        assertEquals("2", text(row, R.id.undo_child_order_count));
    }

    @Test
    public void openOrderRowShowsTheOrderAndAnswersItsButtons() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 1 is the second order, so every reported click ends in 1.
        View row = openOrders(activity, parse(ORDER), order).getView(1, null, parent);
        assertEquals("订单编号：O1", text(row, R.id.undo_order_id_tv));
        assertEquals("预约时间：2026-03-05 09:00-11:00", text(row, R.id.undo_order_time_tv));
        assertEquals("上门地址：文一路1号", text(row, R.id.undo_order_address));
        assertEquals(Constant.WORKSTATUS[2], text(row, R.id.undo_order_item_server_status_tv));
        assertEquals(View.GONE, visibility(row, R.id.undo_order_item_server_status_btn));
        assertEquals("暂停服务", text(row, R.id.undo_order_item_delete_btn));
        click(row, R.id.undo_order_item_delete_btn);
        click(row, R.id.undo_order_rl);
        // The delete button reports a delete and tapping the row body reports an alter, in that
        // order, and nothing else is reported.
        assertEquals(Arrays.asList("delete1", "alter1"), reported);
        // Both phone buttons start a call to the same customer number, taken in turn from the
        // activity's started intents.
        for (int button : new int[]{R.id.undo_order_phone, R.id.undo_order_item_connect_customer}) {
            click(row, button);
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:13900000011", call.getDataString());
        }
        click(row, R.id.undo_order_item_alter_order_btn);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(UndoOrderInfo.class.getName(), open.getComponent().getClassName());
        // The opened screen is handed the whole order as its stored JSON text under "orderInfo",
        // the same key OrdersTest uses to start UndoOrderInfo.
        assertEquals(order.jsonobjString, open.getStringExtra("orderInfo"));
    }

    @Test
    public void rowLooksFollowEachOrderWhenTheViewIsReused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfo shop = parse(new JSONObject(ORDER).put("source", 11).put("isbusiness", 1).put("vip", 1)
                .put("sales", new JSONObject("{\"sales_no\":\"S9\",\"truename\":\"王五\",\"tel\":\"137\"}"))
                .toString());
        // 7230 seconds ahead is 2 hours, 0 minutes and 30 seconds. The text reads 2 hours 0
        // minutes, with half a minute to spare before the clock could tick it down to 1 hour 59.
        // The other order ran out a minute ago and must read as timed out.
        shop.runoutTime = (int) (Utils.getCurrentStamp() + 7230);
        order.runoutTime = (int) (Utils.getCurrentStamp() - 60);
        UndoOrderListAdapter adapter = openOrders(activity, shop, order);
        View row = adapter.getView(0, null, parent);
        assertEquals("剩余2小时0分", text(row, R.id.undo_order_reverse_time));
        assertEquals(View.VISIBLE, visibility(row, R.id.undo_order_item_source));
        assertEquals(View.VISIBLE, visibility(row, R.id.undo_order_item_shang));
        assertTrue(row.getBackground() instanceof BitmapDrawable);
        click(row, R.id.undo_order_item_source);
        assertEquals("来自工号S9，王五\n手机号：137\n如有疑问，可与该销售联系", dialogText(R.id.dialog_content));
        // The shop order's row view is reused for the plain order: the sales label, the shang
        // marker and the picture background must all be reset, leaving a plain white background.
        adapter.getView(1, row, parent);
        assertEquals("已超时", text(row, R.id.undo_order_reverse_time));
        assertEquals(View.GONE, visibility(row, R.id.undo_order_item_source));
        assertEquals(View.GONE, visibility(row, R.id.undo_order_item_shang));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void buttonsAndStatusFollowStatusPayerAndSubOrders() throws Exception {
        // Sub-order 0 of this status-2 order is set to child status 2, which turns the row's
        // status text into waiting for confirmation.
        OrderInfo confirming = order(2, 0, 1, 2);
        confirming.childrenOrders.get(0).child_order_status = 2;
        UndoOrderListAdapter adapter = openOrders(Robolectric.buildActivity(Activity.class).setup().get(),
                order(1, 2, 1, 3), order(1, 2, 4, 3), order(1, 1, 1, 1), order(2, 0, 1, 1), confirming);
        View row = adapter.getView(0, null, parent);
        assertEquals(Constant.ORDERSTATUS[0], text(row, R.id.undo_order_item_server_status_tv));
        assertEquals("付款", text(row, R.id.undo_order_item_server_status_btn));
        assertEquals("删除订单", text(row, R.id.undo_order_item_delete_btn));
        click(row, R.id.undo_order_item_server_status_btn);
        // Source 4, with status and payer as in row 0, hides the delete button.
        adapter.getView(1, row, parent);
        assertEquals(View.GONE, visibility(row, R.id.undo_order_item_delete_btn));
        // Payer 1 with worker status 1 leaves the status button unclickable, so the click below
        // must add nothing.
        adapter.getView(2, row, parent);
        assertFalse(row.findViewById(R.id.undo_order_item_server_status_btn).isClickable());
        click(row, R.id.undo_order_item_server_status_btn);
        adapter.getView(3, row, parent);
        assertEquals(Constant.WORKSTATUS[0], text(row, R.id.undo_order_item_server_status_tv));
        assertEquals("改变状态", text(row, R.id.undo_order_item_server_status_btn));
        assertEquals(View.GONE, visibility(row, R.id.undo_order_item_delete_btn));
        click(row, R.id.undo_order_item_server_status_btn);
        adapter.getView(4, row, parent);
        assertEquals("等待确认", text(row, R.id.undo_order_item_server_status_tv));
        assertEquals(View.GONE, visibility(row, R.id.undo_order_item_delete_btn));
        // Only the first row's pay click and the fourth row's status click are recorded, so the
        // unclickable third-row button sent nothing.
        assertEquals(Arrays.asList("pay0", "status3"), reported);
    }
}
