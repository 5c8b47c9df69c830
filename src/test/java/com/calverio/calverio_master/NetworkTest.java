/*
 * Drives the shared network manager against the base class's test server and records each answer
 * with its type and thread. It checks that the worker id is sent only while a login is stored, and
 * that answer codes are read back as text. It also checks that answers reach the listener on the
 * main thread, and only after the request. Finally, destroyed screens and unreachable servers must
 * get no answer.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * XNRNetworkManager: the worker id on each request, the answer's code, the main-thread callback,
 * and the screens that get none.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends ServerTestBase {

    private final XNRNetworkManager manager = XNRNetworkManager.getInstance();
    private final List<Object[]> answered = new ArrayList<>();
    private final XNRNetworkListener listener = new XNRNetworkListener() {
        @Override
        public void onFinish(String str, XNRNetworkType type) {
            // Keeps the calling thread with each answer so a test can check which thread ran the
            // callback.
            answered.add(new Object[]{str, type, Thread.currentThread()});
        }
    };

    @Test
    public void workerIdGoesWithEachRequestOnceLoggedIn() throws Exception {
        manager.getBankCard(context(), listener);
        assertNull(await(Constant.GETBANK).get("wid"));
        login();
        // Clearing the recorded requests makes the next await return this request rather than the
        // earlier one.
        requests.clear();
        manager.getBankCard(context(), listener);
        assertEquals("7", await(Constant.GETBANK).get("wid"));
        PLPLocalStorage.getSington().deletePWD(context());
        requests.clear();
        manager.getBankCard(context(), listener);
        assertNull(await(Constant.GETBANK).get("wid"));
    }

    @Test
    public void codeIsTheAnswersCodeText() {
        assertEquals("1001", manager.getCode("{\"code\":\"1001\",\"data\":null}"));
        assertEquals("0", manager.getCode("{\"code\":0}"));
        // Text that is not JSON and an object without a code both come back as "-1"; a numeric
        // code comes back as its text.
        assertEquals("-1", manager.getCode("not json"));
        assertEquals("-1", manager.getCode("{\"data\":[]}"));
    }

    @Test
    public void answerReachesTheListenerOnTheMainThreadAfterTheCall() throws Exception {
        answer(Constant.GETMONEY, "0", "{\"totalmoney\":\"1\"}");
        manager.getMyMoney(context(), listener);
        for (int i = 0; i < 500 && sent(Constant.GETMONEY) == null; i++) {
            Thread.sleep(10);
        }
        // Even after the request reached the server and 200 ms passed, the listener must be empty;
        // the answer only lands during the wait that follows, on the main looper's thread.
        Thread.sleep(200);
        assertTrue(answered.isEmpty());
        until(() -> !answered.isEmpty());
        assertEquals("{\"code\":\"0\",\"data\":{\"totalmoney\":\"1\"}}", answered.get(0)[0]);
        assertSame(XNRNetworkType.GETMONEY, answered.get(0)[1]);
        assertSame(Looper.getMainLooper().getThread(), answered.get(0)[2]);
    }

    @Test
    public void destroyedScreensAndFailedConnectionsGetNoAnswer() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        manager.getBankCard(screen, listener);
        // The screen's requests are dropped after the call went out. Awaiting the server side
        // makes sure the request was really sent before the test checks that no answer came.
        manager.destroyNetwork(screen);
        await(Constant.GETBANK);
        assertTrue(answered.isEmpty());
        String server = XNRNetworkManager.SERVER_IP;
        // SERVER_IP is static and shared by every test, so the port-1 loopback address is put back
        // in the finally block even if waiting for the toast fails.
        XNRNetworkManager.SERVER_IP = "http://127.0.0.1:1";
        try {
            manager.getBankCard(context(), listener);
            until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            XNRNetworkManager.SERVER_IP = server;
        }
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(answered.size() > 0);
    }
}
