/*
 * Exercises the PopView dialogs and SnatchOrderInfoListAdapter against the ORDER fixture, an order
 * with two sub-orders. pop builds each dialog on a bare Activity, and the test reaches the dialog
 * afterwards as ShadowAlertDialog's latest one. Listener output and whether a dialog still shows
 * after each click both go into got. The assertions therefore check one ordered list of results
 * and showing flags.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calverio.calverio_master.Adaptor.SnatchOrderInfoListAdapter;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.PopView.PopView;
import com.calverio.calverio_master.Utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Grabbing orders: the snatch dialogs and the sub-order list they show.
 */
@RunWith(RobolectricTestRunner.class)
public class SnatchTest extends ServerTestBase {

    /**
     * Shared record for a test: listeners append what they report and clickInDialog appends a
     * showing flag, so the order of entries follows the order of clicks.
     */
    private final List<Object> got = new ArrayList<>();
    private Activity activity;

    /**
     * Builds the host Activity on first use only. Several dialogs within one test then share it,
     * while each test gets a new instance and a new Activity.
     */
    private PopView pop(int layout) {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return new PopView(activity, layout);
    }

    /**
     * Asks the latest dialog's list adapter for a fresh row, with no recycled view, so a row can
     * be read without laying the list out.
     */
    private static View row(int listId, int position) {
        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private void clickInDialog(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getWindow().getDecorView(), id);
        // Records whether the dialog still shows after the click; false means the button dismissed
        // it.
        got.add(dialog.isShowing());
    }

    @Test
    public void snatchChoicesLineUpWithTheRows() throws Exception {
        List<OrderInfo> children = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER)).childrenOrders;
        final List<List<Boolean>> reported = new ArrayList<>();
        SnatchOrderInfoListAdapter adapter = new SnatchOrderInfoListAdapter(context(), children,
                new SnatchOrderInfoListAdapter.SnatchOrderListener() {
                    @Override
                    public void onResult(List<Boolean> choices) {
                        reported.add(new ArrayList<>(choices));
                    }
                });
        ListView parent = new ListView(context());
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        // Rebinding position 0 into its own view must not add another choice: choose_children
        // stays at two, one per sub-order.
        adapter.getView(0, first, parent);
        assertEquals(2, adapter.choose_children.size());
        ((CheckBox) second.findViewById(R.id.item_snatch_order_info_child_receive_cb)).setChecked(true);
        assertEquals(2, reported.get(0).size());
        assertEquals(true, reported.get(0).get(1));
    }

    @Test
    public void snatchDialogShowsTheOrderAndHandsItOn() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The date text depends on the default zone, so it is pinned to Asia/Shanghai for the
        // ydate fixture to render as asserted, and restored in finally so later tests keep their
        // own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            login();
            OrderInfo order = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER));
            pop(R.layout.snatch_order_dialog).show(order, (v, json) -> got.add(json));
            assertEquals("空调", dialogText(R.id.snatch_order_dialog_type_tv));
            // The date from ydate is followed by the ytime string as given, "09:00-11:00".
            assertEquals("2026-03-05 09:00-11:00", dialogText(R.id.snatch_order_dialog_time_tv));
            assertEquals("管道更换", text(row(R.id.snatch_order_dialog_lv, 1), R.id.undo_child_order_title));
            assertEquals("1", text(row(R.id.snatch_order_dialog_lv, 1), R.id.undo_child_order_count));
            clickInDialog(R.id.snatch_order_dialog_snatch_btn);
            // The snatch button hands on the order's jsonobjString and then closes the dialog,
            // giving the recorded false.
            assertEquals(Arrays.asList(order.jsonobjString, false), got);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void resultAndStatusDialogsReportTheirButtons() throws Exception {
        // Records the clicked view's id joined with the json; the "null" suffixes expected below
        // show these dialogs pass no json.
        PopView.PopViewClickListener listener = (v, json) -> got.add(v.getId() + "" + json);
        pop(R.layout.snatch_order_fail).show(listener);
        clickInDialog(R.id.snatch_order_fail_continue_btn);
        pop(R.layout.snatch_order_succeed).show(listener);
        clickInDialog(R.id.pv_undo_order_btn);
        pop(R.layout.snatch_order_succeed).show(listener);
        clickInDialog(R.id.pv_continue);
        pop(R.layout.undo_change_server_status_dialog)
                .show(new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER)), listener);
        // The title shows Constant.WORKSTATUS at index 3, the fixture's workerstatus.
        assertEquals("确定改成：" + Constant.WORKSTATUS[3], dialogText(R.id.undo_change_server_status_dialog_title));
        clickInDialog(R.id.undo_change_server_status_dialog_ok);
        // After ok the dialog still shows (true). Cancel only closes it: just false is added, with
        // no listener entry.
        clickInDialog(R.id.undo_change_server_status_dialog_cancel);
        assertEquals(Arrays.asList(R.id.snatch_order_fail_continue_btn + "null", false,
                R.id.pv_undo_order_btn + "null", false, R.id.pv_continue + "null", false,
                R.id.undo_change_server_status_dialog_ok + "null", true, false), got);
        got.clear();
        pop(R.layout.dialog_master_state).show(position -> got.add(position));
        assertEquals(Constant.APPSTATUS[2], text(row(R.id.dialog_master_state_lv, 2), R.id.item_dialog_choose));
        ListView states = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_master_state_lv);
        // Picking row 1 must pass position 1 to the listener and dismiss the state dialog.
        states.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), got);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void reusedSnatchRowShowsItsOwnSubOrderAndKeepsTheChoices() throws Exception {
        List<OrderInfo> children = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER)).childrenOrders;
        SnatchOrderInfoListAdapter adapter = new SnatchOrderInfoListAdapter(context(), children, got::add);
        ListView parent = new ListView(context());
        View row = adapter.getView(0, null, parent);
        // The first sub-order has count 2, shown as "X2", and is_receive 1, so its box starts
        // checked.
        assertEquals("X2", text(row, R.id.item_snatch_order_info_child_count_tv));
        assertTrue(((CheckBox) row.findViewById(R.id.item_snatch_order_info_child_receive_cb)).isChecked());
        // Reuses the first row for the second sub-order: the view must show that sub-order's type
        // and unchecked box. The stored choices must stay as they were and no listener report may
        // fire, so rebinding is not taken for a user toggle.
        adapter.getView(1, row, parent);
        assertEquals("管道更换", text(row, R.id.item_snatch_order_info_child_type_tv));
        assertFalse(((CheckBox) row.findViewById(R.id.item_snatch_order_info_child_receive_cb)).isChecked());
        assertEquals(Arrays.asList(true, true), adapter.choose_children);
        assertEquals(0, got.size());
    }
}
