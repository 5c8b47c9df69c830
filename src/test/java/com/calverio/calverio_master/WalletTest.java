/*
 * Drives the wallet, withdraw and withdrawal-history screens under Robolectric against canned
 * server replies. Each flow follows the same pattern: answer registers the reply for an endpoint,
 * requests.clear drops earlier traffic, the activity is built, and await waits for the activity's
 * post to that endpoint and returns the posted fields. sent rereads those fields afterwards. Every
 * test logs in first and runs in the Shanghai zone, which decides the day the wallet checks and
 * the dates the history shows.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.Activity.CardManageActivity;
import com.calverio.calverio_master.Activity.GetMoneyActivity;
import com.calverio.calverio_master.Activity.GetMoneyHistoryActivity;
import com.calverio.calverio_master.Activity.MyWalletActivity;
import com.calverio.calverio_master.Activity.OftenQuestionActivity;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.GetMoneyBean;
import com.calverio.calverio_master.Model.HistoryParentGetMoneyBean;
import com.calverio.calverio_master.Utils.Constant;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet, withdrawing and the withdrawal history.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTestBase {

    /**
     * A one-card GETBANK reply; its id "3" is what the withdraw request must send as bank_id.
     */
    private static final String CARD = "[{\"id\":\"3\",\"open_bank\":\"工商银行\",\"card_no\":\"6222021200001234561\"}]";
    /**
     * JUnit makes a new instance per test, so this holds the zone from before setUp changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        login();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds the wallet with a server time at noon on the given day. The datetime "5,20" lists the
     * allowed withdrawal days, so day 20 allows withdrawal and day 21 does not.
     */
    private Activity wallet(int day) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, day, 12, 0, 0);
        answer(Constant.GETMONEY, "0", "{\"totalmoney\":\"12345.6\",\"maxmoney\":\"1000\",\"number\":\"1\","
                + "\"datetime\":\"5,20\",\"time\":\"" + c.getTimeInMillis() / 1000 + "\"}");
        // Drops earlier traffic so the await below sees this activity's own request.
        requests.clear();
        Activity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        await(Constant.GETMONEY);
        return activity;
    }

    /**
     * Pops the next started intent, so each call consumes one; clicks must be checked in the order
     * they were made.
     */
    private static String opened(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    /**
     * Builds the withdraw screen the way the wallet opens it: the balance and limit travel in a
     * GetMoneyBean under the "data" extra, and the card list comes from the GETBANK reply.
     */
    private GetMoneyActivity withdraw(String cards) {
        answer(Constant.GETBANK, "0", cards);
        requests.clear();
        GetMoneyBean bean = new GetMoneyBean();
        bean.totalmoney = "1280.50";
        bean.maxmoney = "1000";
        Intent intent = new Intent(context(), GetMoneyActivity.class).putExtra("data", bean);
        GetMoneyActivity activity = Robolectric.buildActivity(GetMoneyActivity.class, intent).setup().get();
        await(Constant.GETBANK);
        return activity;
    }

    /**
     * Opens the card chooser dialog and clicks the view the adapter builds for row 0, which
     * selects that card, as the text check after it shows.
     */
    private static void pickFirstCard(View root) {
        click(root, R.id.get_money_card_tv);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_list);
        list.getAdapter().getView(0, null, list).performClick();
    }

    /**
     * Built with no extras; the screen requests the current month on its own.
     */
    private static Activity history() {
        return Robolectric.buildActivity(GetMoneyHistoryActivity.class).setup().get();
    }

    @Test
    public void walletShowsBalanceAndOpensWithdrawOnAnAllowedDay() {
        Activity activity = wallet(20);
        View root = root(activity);
        // The raw "12345.6" is shown with digit grouping and two decimals.
        assertEquals("账户金额 12,345.60", text(root, R.id.wallet_total_money));
        click(root, R.id.change_money);
        Intent intent = nextStarted(activity);
        assertEquals(GetMoneyActivity.class.getName(), intent.getComponent().getClassName());
        // The wallet passes its totalmoney string on unchanged.
        assertEquals("12345.6", ((GetMoneyBean) intent.getSerializableExtra("data")).totalmoney);
        click(root, R.id.top_right_btn);
        assertEquals(GetMoneyHistoryActivity.class.getName(), opened(activity));
        click(root, R.id.card_manage);
        assertEquals(CardManageActivity.class.getName(), opened(activity));
        click(root, R.id.often_question);
        // Peeking leaves the intent in place, so opened can still pop it on the next line.
        assertEquals("often", shadowOf(activity).peekNextStartedActivity().getStringExtra("source"));
        assertEquals(OftenQuestionActivity.class.getName(), opened(activity));
    }

    @Test
    public void otherDaysShowTheNotTodayDialog() {
        // Day 21 is not in "5,20". The dialog repeats the datetime string as given, and no screen
        // is started.
        Activity activity = wallet(21);
        click(root(activity), R.id.change_money);
        assertEquals("今日不可提现", dialogText(R.id.title_tip));
        assertEquals("请于5,20日提现", dialogText(R.id.dialog_content));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withdrawButtonOnlyForClassesOtherThanAAndB() throws Exception {
        // The default profile's class is "c", and with it the withdraw button shows.
        assertEquals(View.VISIBLE, root(wallet(20)).findViewById(R.id.change_money).getVisibility());
        for (String type : new String[]{"A", "b"}) {
            // Rewrites only the class field of the stored profile before the next wallet build.
            // The type is passed as the assert message to name the failing case.
            PLPLocalStorage.getSington().savePersonInfo(context(),
                    new JSONObject(PERSON.replace("\"class\":\"c\"", "\"class\":\"" + type + "\"")));
            assertEquals(type, View.GONE, root(wallet(20)).findViewById(R.id.change_money).getVisibility());
        }
    }

    @Test
    public void beansReadEmptyAndMissingParts() {
        // Fields missing from the reply come back as "" and number as 0, not null.
        GetMoneyBean money = new GetMoneyBean().translation("{\"code\":\"0\",\"data\":{\"totalmoney\":\"5\"}}");
        assertEquals("5", money.totalmoney);
        assertEquals("", money.datetime);
        assertEquals(0, money.number);
        // The number arrives as the string "2" and is parsed to an int.
        assertEquals(2, new GetMoneyBean().translation("{\"data\":{\"number\":\"2\"}}").number);
        // This reply, with an empty child list, yields null instead of a month object.
        assertNull(new HistoryParentGetMoneyBean().translationData("{\"data\":{\"outmoney\":\"0\",\"child\":[]}}"));
        HistoryParentGetMoneyBean month = new HistoryParentGetMoneyBean()
                .translationData("{\"data\":{\"inmoney\":\"9\",\"child\":[{\"type\":\"1\"}]}}");
        assertEquals("", month.outmoney);
        assertEquals("9", month.inmoney);
        assertEquals("1", month.child.get(0).type);
        assertEquals("", month.child.get(0).money);
    }

    @Test
    public void withdrawSendsTheAmountToTheChosenCard() {
        // Registered before the screen is built. order_no and money from this reply fill the
        // success dialog below.
        answer(Constant.REAL_GETMONEY, "0", "{\"id\":\"9\",\"order_no\":\"202603200009\",\"money\":\"100.00\","
                + "\"type\":\"0\",\"status\":\"0\"}");
        GetMoneyActivity activity = withdraw(CARD);
        View root = root(activity);
        // The bean's balance string is shown as given, not reformatted.
        assertEquals("可提现金额 1280.50元", text(root, R.id.get_money_total_tv));
        pickFirstCard(root);
        assertEquals("工商银行 6222021200001234561", text(root, R.id.get_money_card_tv));
        type(root, R.id.get_money_amount_et, "100");
        click(root, R.id.get_money_submit_btn);
        // bank_id is the chosen card's id from CARD; money is the typed text as-is.
        assertEquals("3", await(Constant.REAL_GETMONEY).get("bank_id"));
        assertEquals("100", sent(Constant.REAL_GETMONEY).get("money"));
        assertEquals("提现申请已提交", dialogText(R.id.title_tip));
        assertEquals("提现编号：202603200009\n提现金额：100.00元", dialogText(R.id.dialog_content));
        // Confirming the success dialog closes the withdraw screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withdrawMistakesGetTheirMessages() {
        // With an empty card list, tapping the card field gives a toast instead of a chooser.
        click(root(withdraw("[]")), R.id.get_money_card_tv);
        assertEquals("暂无银行卡", ShadowToast.getTextOfLatestToast());
        // Error code 3001 with null data makes the submit end in the failure toast.
        answer(Constant.REAL_GETMONEY, "3001", "null");
        View root = root(withdraw(CARD));
        click(root, R.id.get_money_submit_btn);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 5000 is above both the 1000 limit and the 1280.50 balance, yet the card prompt comes
        // first.
        type(root, R.id.get_money_amount_et, "5000");
        click(root, R.id.get_money_submit_btn);
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        pickFirstCard(root);
        click(root, R.id.get_money_submit_btn);
        // Waiting for the request lets the reply be handled before the toast is read.
        await(Constant.REAL_GETMONEY);
        assertEquals("提现失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyShowsSignedRowsAndLoadsAChosenMonth() {
        // Three rows with types 0, 1 and 2 and statuses 0, 1 and 2; createtime is in Unix seconds.
        answer(Constant.GET_MONEY_HISTORY, "0", "{\"outmoney\":\"120.00\",\"inmoney\":\"320.00\",\"child\":["
                + "{\"order_no\":\"W1\",\"type\":\"0\",\"status\":0,\"money\":\"100.00\",\"createtime\":1773979200},"
                + "{\"order_no\":\"O2\",\"type\":\"1\",\"status\":1,\"money\":\"320.00\",\"createtime\":1773288000},"
                + "{\"order_no\":\"P3\",\"type\":\"2\",\"status\":2,\"money\":\"20.00\",\"createtime\":1773288000}]}");
        Activity activity = history();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence +1: the request sends the month numbered from 1.
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), await(Constant.GET_MONEY_HISTORY).get("month"));
        View root = root(activity);
        assertEquals("支出120.00", text(root, R.id.get_money_history_out_tv));
        assertEquals("收入320.00", text(root, R.id.get_money_history_in_tv));
        ListView list = root.findViewById(R.id.get_money_history_lv);
        ListAdapter rows = list.getAdapter();
        View out = rows.getView(0, null, list);
        View in = rows.getView(1, null, list);
        View fine = rows.getView(2, null, list);
        assertEquals("订单编号：W1", text(out, R.id.order_no));
        // A type 0 row shows its amount with a minus in red. The type 1 row below shows a plus in
        // green and hides its status. The type 2 row is also negative, with its own status label.
        assertEquals("-100.00", text(out, R.id.money));
        assertEquals(0xFFFF0000, ((TextView) out.findViewById(R.id.money)).getCurrentTextColor());
        // createtime is shown as year-month-day, read in the Shanghai zone set in setUp.
        assertEquals("2026-03-20", text(out, R.id.time));
        assertEquals("申领中", text(out, R.id.status));
        assertEquals("+320.00", text(in, R.id.money));
        assertEquals(0xFF4CAF50, ((TextView) in.findViewById(R.id.money)).getCurrentTextColor());
        assertEquals(View.GONE, in.findViewById(R.id.status).getVisibility());
        assertEquals("-20.00", text(fine, R.id.money));
        assertEquals("失败", text(fine, R.id.status));
        // Clears the startup request so the await below sees only the request sent after the month
        // is picked.
        requests.clear();
        click(root, R.id.top_right_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Twelve presses always reach January and stop there. Starting from July, for example, six
        // presses reach 1 and the other six leave it there. The year sent stays the current one,
        // so the month does not wrap into the previous year.
        for (int i = 0; i < 12; i++) {
            dialog.findViewById(R.id.month_sub).performClick();
        }
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("1", await(Constant.GET_MONEY_HISTORY).get("month"));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), sent(Constant.GET_MONEY_HISTORY).get("year"));
    }

    @Test
    public void emptyMonthShowsTheNoRecordsTip() {
        // Zero totals and an empty child list show the tip and hide both the list and the totals
        // bar.
        answer(Constant.GET_MONEY_HISTORY, "0", "{\"outmoney\":\"0.00\",\"inmoney\":\"0.00\",\"child\":[]}");
        Activity activity = history();
        await(Constant.GET_MONEY_HISTORY);
        View root = root(activity);
        assertEquals(View.VISIBLE, root.findViewById(R.id.get_money_history_tip).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.get_money_history_lv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.get_money_history_total_ll).getVisibility());
    }
}
