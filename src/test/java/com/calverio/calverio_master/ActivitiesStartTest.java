/*
 * Smoke test that opens each listed screen in Robolectric after login(), with the extras its
 * callers pass, and fails if a screen is finishing once startup settles. The answer calls first
 * set the server replies for the lists and figures these screens request, so every launch runs
 * against the same fixed data.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.calverio.calverio_master.Activity.*;
import com.calverio.calverio_master.Model.GetMoneyBean;
import com.calverio.calverio_master.Utils.Constant;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every activity in the manifest starts with the extras its callers give.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest extends ServerTestBase {

    private void start(Class<? extends Activity> screen, Intent intent) {
        intent.setClass(context(), screen);
        // setup() takes the screen through create, start and resume; the finishing check runs only
        // after settle(), and the class name labels a failure.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        assertFalse(screen.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void everyScreenStarts() throws Exception {
        login();
        HashMap<String, String> map = new HashMap<>();
        // The three later register steps all receive the same map, holding only a phone number.
        map.put("tel", "13800000001");
        // The money screen gets a bean parsed from the same figures that GETMONEY answers with.
        GetMoneyBean bean = new GetMoneyBean().translation("{\"data\":{\"totalmoney\":\"100\",\"maxmoney\":\"50\","
                + "\"datetime\":\"5,20\",\"time\":\"1772672400\"}}");
        answer(Constant.GETCITY, "0", "{\"city\":[],\"type\":[]}");
        answer(Constant.GETMONEY, "0", "{\"totalmoney\":\"100\",\"maxmoney\":\"50\",\"datetime\":\"5,20\",\"time\":\"1772672400\"}");
        answer(Constant.GET_MONEY_HISTORY, "0", "{\"outmoney\":\"0\",\"inmoney\":\"0\",\"child\":[]}");
        answer(Constant.GETBANK, "0", "[]");
        answer(Constant.HISTORYORDERS, "0", "[" + ORDER + "]");
        start(LoginActivity.class, new Intent());
        start(MainActivity.class, new Intent());
        start(ActivityRegisterFirst.class, new Intent());
        start(ActivityRegisterSecond.class, new Intent().putExtra("data", map));
        start(ActivityRegisterThird.class, new Intent().putExtra("data", map));
        start(ActivityRegisterFourth.class, new Intent().putExtra("data", map));
        start(ActivityRegisterError.class, new Intent().putExtra("code", 10060));
        // rid 100, 200 and 300 are each launched, so every value the edit screen is given must
        // start.
        for (int rid : new int[]{100, 200, 300}) {
            start(AlterBaseInfo.class, new Intent().putExtra("rid", rid));
        }
        start(MyWalletActivity.class, new Intent());
        start(GetMoneyActivity.class, new Intent().putExtra("data", bean));
        start(GetMoneyHistoryActivity.class, new Intent());
        start(CardManageActivity.class, new Intent());
        start(AddBankCardActivity.class, new Intent());
        start(MyOrderListActivity.class, new Intent());
        start(HistoryOrderInfoActivity.class, new Intent().putExtra("info", ORDER));
        start(UndoOrderInfo.class, new Intent().putExtra("orderInfo", ORDER));
        start(OrderListActivity.class, new Intent());
        start(PersonInfoActivity.class, new Intent());
        start(OftenQuestionActivity.class, new Intent().putExtra("source", "often"));
    }
}
