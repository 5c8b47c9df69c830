package com.calverio.calverio_master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.PickerView.PickerView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A test HTTP server on 127.0.0.1 that answers each path as the test says and records what it
 * was sent; calverio.server points at it before the app's network manager loads.
 */
public abstract class ServerTestBase {

    /** One answer per path, set by the test. */
    protected static final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Each request: the path and its decoded form (or query) values, plus "body" bytes' length. */
    protected static final List<Object[]> requests = new CopyOnWriteArrayList<>();

    static {
        try {
            // Port 0 has the system pick a free port. It is read back from getAddress below.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                // A JPEG upload sends image bytes as its body, so its values travel in the query.
                // Every other request is parsed as a form body.
                boolean image = "image/jpeg".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> form = parse(image ? query : new String(body, StandardCharsets.UTF_8));
                // The byte count is stored under "body", so it replaces any form field of that
                // name.
                form.put("body", String.valueOf(body.length));
                // A path with no answer set gets code "0" with null data.
                byte[] answer = answers.getOrDefault(path, "{\"code\":\"0\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
                // The length is known beforehand, so the response is sent with a fixed length.
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
                // Recorded once answered, so a test that sees it needs only let the answer arrive.
                requests.add(new Object[]{path, form});
            });
            server.start();
            // This is set when this class first loads, before any test in a subclass runs.
            System.setProperty("calverio.server", "http://127.0.0.1:" + server.getAddress().getPort());
        } catch (Exception e) {
            // If the server cannot start, the class fails to load and every subclass test errors.
            throw new IllegalStateException(e);
        }
    }

    /** A worker as the login answer gives it. */
    protected static final String PERSON = "{\"id\":\"7\",\"jobnumber\":\"10001\",\"tel\":\"13800000001\","
            + "\"password\":\"x\",\"username\":\"13800000001\",\"truename\":\"张建国\",\"photo\":\"\","
            + "\"appstatus\":\"1\",\"is_selfmoney\":\"1\",\"is_idcard\":\"1\",\"typedetail\":\"\",\"class\":\"c\","
            + "\"photocount\":\"2\",\"pushtime\":\"30\",\"newordertime\":\"300\",\"askleave_day\":\"3\","
            + "\"ordercount\":\"3\",\"typeinfo\":[{\"id\":\"1\",\"name\":\"空调\",\"url\":\"/t/1.png\"},"
            + "{\"id\":\"2\",\"name\":\"水电\",\"url\":\"/t/2.png\"}]}";

    /** An open order with two sub-orders, as the server sends orders. */
    protected static final String ORDER = "{\"order_no\":\"O1\",\"name\":\"李娜\",\"cname\":\"空调清洗\",\"sex\":1,"
            + "\"address\":\"文一路1号\",\"source\":1,\"ydate\":1772672400,\"ytime\":\"09:00-11:00\",\"workerstatus\":3,"
            + "\"remark\":\"\",\"tel\":\"13900000011\",\"typeid\":1,\"payer\":0,\"status\":2,\"vip\":0,\"child\":["
            + "{\"order_no\":\"O1\",\"order_child_no\":\"C1\",\"count\":2,\"paymoney\":\"200.0\",\"money\":\"200.0\","
            + "\"paystatus\":2,\"paytype\":1,\"payer\":2,\"childtype\":\"挂机清洗\",\"is_receive\":1,\"url\":\"\",\"status\":1,\"star\":\"5,4,3\"},"
            + "{\"order_no\":\"O1\",\"order_child_no\":\"C2\",\"count\":1,\"paymoney\":\"80.0\",\"money\":\"80.0\","
            + "\"paystatus\":2,\"paytype\":3,\"payer\":1,\"childtype\":\"管道更换\",\"is_receive\":0,\"url\":\"\",\"status\":3,\"star\":\"\"}]}";

    @Before
    public void resetServer() {
        // Both collections are static, so each test starts from empty.
        answers.clear();
        requests.clear();
    }

    /** Screens whose countdown timer runs on after the test; see destroyStarted. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    protected static <T extends Activity> T startDestroyedAfter(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so that destroyStarted can end the screen once the test is over.
        started.add(controller);
        return controller.get();
    }

    /**
     * A countdown tick that reaches the main looper while the next test is being set up would lay
     * out a screen that is still in the window before that test's application exists; a destroyed
     * screen is out of the window, so its late ticks lay nothing out.
     */
    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) {
            // Runs the lifecycle in Android's order down to destroy, which takes the screen out of
            // the window.
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the worker as a login does. */
    protected static void login() throws Exception {
        PLPLocalStorage.getSington().savePersonInfo(context(), new JSONObject(PERSON));
    }

    protected static void answer(String path, String code, String data) {
        // data goes in as raw JSON. For example, ("/x", "1", "[]") gives {"code":"1","data":[]},
        // so a string value needs its own quotes.
        answers.put(path, "{\"code\":\"" + code + "\",\"data\":" + data + "}");
    }

    /** The values of the last request to the path, or null. */
    protected static Map<String, String> sent(String path) {
        // Searches from the newest entry, so a path sent twice gives its latest values.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(path)) {
                @SuppressWarnings("unchecked")
                Map<String, String> form = (Map<String, String>) requests.get(i)[1];
                return form;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (or 10 s pass). */
    protected static void until(BooleanSupplier condition) {
        // When the 10 s run out it returns quietly, and the caller's assertion reports the
        // failure.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check so that work posted to the main thread, such as answer
            // callbacks, runs first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait just as the deadline would.
                return;
            }
        }
    }

    /** Waits until the path has been sent to and its answer handled; gives its values. */
    protected static Map<String, String> await(String path) {
        // The handler records a request only after its answer is written, so settle only has to
        // let the client deliver that answer.
        until(() -> sent(path) != null);
        settle();
        return sent(path);
    }

    /** Lets answers on their way reach the main thread. */
    protected static void settle() {
        // 30 rounds of one idle and a 10 ms sleep give background threads at least about 300 ms to
        // post their results.
        for (int i = 0; i < 30; i++) {
            // A condition that is always true idles the main looper exactly once.
            until(() -> true);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent queued. Getting it then removes it, so the next call sees the
        // following start.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of a view in the latest dialog. */
    protected static String dialogText(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog has been shown. The id must be a TextView inside that dialog.
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The first view of that class in the tree, or null. */
    protected static <T> T find(View view, Class<T> type) {
        // Depth-first, parent before children, and the starting view itself counts.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves the first picker in the tree one item down, as a tap on its arrow does. */
    protected static void pickNext(View root) {
        // Fails with a NullPointerException unless the tree holds a PickerView that contains an
        // ImageButton.
        find(find(root, PickerView.class), ImageButton.class).performClick();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            // The limit of 2 keeps any "=" inside a value. A pair with no "=" maps its key to "".
            String[] kv = pair.split("=", 2);
            // A key repeated later overwrites the earlier value.
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
