/*
 * Starts order screens against the test server and checks what they show and send. It covers the
 * history list and its detail screen, pricing and photographing a sub-order on the work screen,
 * the help pages' web addresses, and the pull-to-refresh order list. It also checks OrderInfo's
 * parsing of the fixture order. Screens are chained by starting the next activity from the intent
 * the previous one launched, and a list refresh is driven by synthetic touch events.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.calverio.calverio_master.Activity.HistoryOrderInfoActivity;
import com.calverio.calverio_master.Activity.MyOrderListActivity;
import com.calverio.calverio_master.Activity.OftenQuestionActivity;
import com.calverio.calverio_master.Activity.OrderListActivity;
import com.calverio.calverio_master.Activity.UndoOrderInfo;
import com.calverio.calverio_master.Model.OrderInfo;
import com.calverio.calverio_master.RefreshListView.MyListView;
import com.calverio.calverio_master.Utils.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * History orders, an order to work on, the order list and the help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ServerTestBase {

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view for that position instead of reading the list's own laid-out
        // child views.
        return list.getAdapter().getView(position, null, list);
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(MyListView list) {
        // A 600-pixel drag down from near the top, sent as down, move and up with rising times, is
        // what makes the list refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 610, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 610, 0));
    }

    @Test
    public void historyOrdersOpenTheirDetails() {
        answer(Constant.HISTORYORDERS, "0", "[" + ORDER + "]");
        MyOrderListActivity screen = start(MyOrderListActivity.class, new Intent());
        await(Constant.HISTORYORDERS);
        MyListView list = screen.findViewById(R.id.history_order_list_lv);
        assertEquals(View.GONE, screen.findViewById(R.id.no_history_tip).getVisibility());
        // Position 1 holds the first order: after the empty answer below, the list still counts
        // one item, so position 0 is not an order row.
        View order = row(list, 1);
        assertEquals("工单号：O1", text(order, R.id.item_history_order_id_tv));
        assertEquals(Constant.ORDERSTATUS[3], text(order, R.id.item_history_state_tv));
        click(order, R.id.item_history_look_order_btn);
        View info = root(start(HistoryOrderInfoActivity.class, nextStarted(screen)));
        assertEquals("订单编号：O1", text(info, R.id.history_info_order_id));
        assertEquals("客户姓名：李娜女士", text(info, R.id.history_info_cname));
        ListView children = info.findViewById(R.id.history_info_lv);
        View done = row(children, 1);
        assertEquals("￥80.0", text(done, R.id.item_history_order_info_price_tv));
        assertEquals(Constant.PAYTYPE[2], text(done, R.id.item_history_order_info_paytype_tv));
        assertEquals(Constant.PAYTYPE[0], text(row(children, 0), R.id.item_history_order_info_paytype_tv));
        assertEquals(4f, ((RatingBar) row(children, 0).findViewById(R.id.item_history_order_info_server_qua_rb)).getRating(), 0);
        answer(Constant.HISTORYORDERS, "0", "[]");
        // Cleared so the await below matches the refresh request and not the one sent when the
        // screen opened.
        requests.clear();
        pull(list);
        await(Constant.HISTORYORDERS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_history_tip).getVisibility());
        assertEquals(1, list.getCount());
    }

    @Test
    public void subOrderTakesAPriceAndAPhoto() throws Exception {
        // Logging in stores the worker id that the price request must carry as wid 7.
        login();
        UndoOrderInfo screen = start(UndoOrderInfo.class, new Intent().putExtra("orderInfo", ORDER));
        ListView list = screen.findViewById(R.id.undo_info_lv);
        click(row(list, 0), R.id.undo_order_info_item_order_price_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View page = dialog.getWindow().getDecorView();
        ((RadioButton) page.findViewById(R.id.paypage_client_pay)).setChecked(true);
        // Submitting with a payer chosen but no price typed gives the error tip.
        click(page, R.id.paypage_submit_price_btn);
        assertEquals(context().getString(R.string.paypay_err_tip), ShadowToast.getTextOfLatestToast());
        type(page, R.id.paypage_price_et, "150");
        type(page, R.id.paypage_remark_et, "换件");
        click(page, R.id.paypage_submit_price_btn);
        Map<String, String> price = await(Constant.SETPRICE);
        // One string compares all five sent fields: sub-order C1, the typed price, payer 1 for the
        // client-pay button, the remark and the logged-in worker id.
        assertEquals("C1 150 1 换件 7", price.get("order_child_no") + " " + price.get("money") + " "
                + price.get("payer") + " " + price.get("wremark") + " " + price.get("wid"));
        // The row is rebuilt after the answer, so the sub-order now shows the price as float text
        // and PAYER[1].
        View priced = row(list, 0);
        assertEquals("150.0", text(priced, R.id.undo_order_info_item_order_price));
        assertEquals(Constant.PAYER[1], text(priced, R.id.undo_order_info_item_paymode));
        File photo = new File(context().getCacheDir(), "photo.jpg");
        // Five bytes, so the upload's recorded body reads "5".
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        click(row(list, 1), R.id.undo_order_info_item_order_photo_btn);
        // The photo button asks for content; returning the file's address as the result data makes
        // the screen upload it for sub-order C2.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("C2", await(Constant.UPLOADING_PHOTO).get("order_child_no"));
        assertEquals("5", sent(Constant.UPLOADING_PHOTO).get("body"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPagesLoadTheirAddress() {
        String[][] pages = {{"often", OftenQuestionActivity.OFTEN_URL}, {"join", OftenQuestionActivity.JOIN_URL},
                {"protocol", OftenQuestionActivity.PROTOCOL_URL}};
        for (String[] page : pages) {
            // The source extra picks the page: often, join and protocol each load their own
            // constant address.
            Activity screen = start(OftenQuestionActivity.class, new Intent().putExtra("source", page[0]));
            WebView web = screen.findViewById(R.id.my_webView);
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void pullAddsAnOrder() throws Exception {
        MyListView list = start(OrderListActivity.class, new Intent()).findViewById(R.id.order_list_lv);
        assertEquals(12, list.getCount());
        pull(list);
        // After a second and a half the adapter still holds 12 items, so the added order arrives
        // later; the test then waits for the thirteenth.
        Thread.sleep(1500);
        assertEquals(12, list.getAdapter().getCount());
        until(() -> list.getCount() == 13);
        assertEquals(13, list.getCount());
        assertEquals("拉萨的解放路撒旦发111111111111", list.getItemAtPosition(12));
    }

    @Test
    public void orderInfoReadsItsParts() throws Exception {
        OrderInfo order = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER));
        assertEquals("李娜", order.cname);
        assertEquals("空调清洗", order.name);
        assertNull(order.sales_no);
        assertEquals(200f, order.childrenOrders.get(0).child_pay_money, 0);
        assertEquals("C2", order.childrenOrders.get(1).order_child_id);
        JSONObject sales = new JSONObject().put("sales_no", "S1").put("truename", "王销售").put("tel", "13700000001");
        // Adding a sales object fills sales_no, truename and tel, and an empty child array gives
        // no sub-orders; without sales the number stays null.
        order = new OrderInfo().jsonObject2OrderInfo(new JSONObject(ORDER).put("sales", sales).put("child", new JSONArray()));
        assertEquals("S1", order.sales_no);
        assertEquals("王销售", order.truename);
        assertEquals("13700000001", order.tel);
        assertEquals(0, order.childrenOrders.size());
    }
}
