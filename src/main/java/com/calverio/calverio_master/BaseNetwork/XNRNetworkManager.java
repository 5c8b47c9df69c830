/*
 * Sends every request as an HTTP POST to SERVER_IP plus a path on a cached thread pool, and hands
 * the answer to the listener on the main thread. Each public request method only picks a path and
 * an XNRNetworkType; post and uploadPhoto add the stored worker id as wid and encode the
 * parameters, and send makes the connection. Two weak maps keyed by the calling context carry
 * state between threads: a context passed to destroyNetwork has its later answers dropped, and a
 * Loading popup registered by startProgressDialog is hidden when that context's next answer or
 * destroyNetwork arrives.
 */
package com.calverio.calverio_master.BaseNetwork;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.PopView.Loading;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Talks to the app's server: every call is an HTTP POST to SERVER_IP + path made off the main
 * thread, and the answer reaches the listener on the main thread.
 */
public class XNRNetworkManager {

    /**
     * The system property calverio.server where it is set, else Constant.URL.
     */
    public static String SERVER_IP = System.getProperty("calverio.server", Constant.URL);

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The single shared instance; the constructor is private, so getInstance is the only way in.
     */
    private static final XNRNetworkManager instance = new XNRNetworkManager();

    /**
     * Grows threads as needed, so several requests can run at once and their answers may come back
     * in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Answers are posted here so listeners and toasts run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Screens that called destroyNetwork; their answers are dropped. */
    private final Map<Context, Boolean> destroyed = new WeakHashMap<>();
    /** Loading popups waiting for their screen's next answer. */
    private final Map<Context, Loading> loadings = new WeakHashMap<>();

    private XNRNetworkManager() {

    }

    public static XNRNetworkManager getInstance() {
        return instance;
    }

    /**
     * The answer's code text, or "-1" where the answer is not such an object.
     */
    public String getCode(String respond) {
        // Any failure, such as a null or non-JSON answer or a missing code, gives "-1"; getString
        // also turns a numeric code 0 into "0".
        try {
            return new JSONObject(respond).getString("code");
        } catch (Exception e) {
            return "-1";
        }
    }

    public void startProgressDialog(final Context context) {
        final Loading loading = new Loading(context);
        loadings.put(context, loading);
        // context must be an Activity, since it is cast; the show is posted to the decor view so
        // it runs later on the UI thread.
        final View decor = ((Activity) context).getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                // Shows only if this popup is still registered and the screen is not finishing; an
                // answer or destroyNetwork that came first removes it, and the popup never
                // appears.
                if (loadings.get(context) == loading && !((Activity) context).isFinishing()) {
                    loading.showAtLocation(decor, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    public void destroyNetwork(Context context) {
        // The mark is never cleared, so every later answer for this context is dropped; the weak
        // map lets the entry go with the context.
        destroyed.put(context, true);
        Loading loading = loadings.remove(context);
        if (loading != null) {
            loading.hide();
        }
    }

    public void getCity(Context context, XNRNetworkListener listener) {
        post(context, Constant.GETCITY, new HashMap<String, String>(), listener, XNRNetworkType.GETCITY);
    }

    public void sendToMessage(Context context, Map<String, String> map) {
        // The listener is the context itself when it implements XNRNetworkListener; otherwise the
        // answer only closes the loading popup or shows a failure toast.
        XNRNetworkListener listener = context instanceof XNRNetworkListener ? (XNRNetworkListener) context : null;
        post(context, Constant.SENDMSG, map, listener, XNRNetworkType.MESSAGE);
    }

    public void login(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.LOGINURL, map, listener, XNRNetworkType.LOGIN);
    }

    public void isCard(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.ISCARD, map, listener, XNRNetworkType.ISCARD);
    }

    public void register(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.REGISTER, map, listener, XNRNetworkType.REGISTER);
    }

    public void editPersonInfo(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.EDITEINFO, map, listener, XNRNetworkType.EDITEINFO);
    }

    public void editPassword(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.EDITEPASSWORD, map, listener, XNRNetworkType.EDITEPASSWORD);
    }

    public void historyOrdersRequest(Context context, XNRNetworkListener listener) {
        post(context, Constant.HISTORYORDERS, new HashMap<String, String>(), listener, XNRNetworkType.HISTORYORDERS);
    }

    public void getMyMoney(Context context, XNRNetworkListener listener) {
        post(context, Constant.GETMONEY, new HashMap<String, String>(), listener, XNRNetworkType.GETMONEY);
    }

    public void realGetMoney(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.REAL_GETMONEY, map, listener, XNRNetworkType.REAL_GETMONEY);
    }

    public void getMoneyHistory(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.GET_MONEY_HISTORY, map, listener, XNRNetworkType.GET_MONEY_HISTORY);
    }

    public void getBankCard(Context context, XNRNetworkListener listener) {
        post(context, Constant.GETBANK, new HashMap<String, String>(), listener, XNRNetworkType.GETBANK);
    }

    public void addBankCard(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.ADDBANK, map, listener, XNRNetworkType.ADDBANK);
    }

    public void deleteBankCard(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.DELTEBANK, map, listener, XNRNetworkType.DELTEBANK);
    }

    public void setPrice(Context context, Map<String, String> map, XNRNetworkListener listener) {
        post(context, Constant.SETPRICE, map, listener, XNRNetworkType.SETPRICE);
    }

    /**
     * Posts the picture's bytes as the body; the map's values go in the query string.
     */
    public void uploadPhoto(final Context context, final Uri uri, Map<String, String> map,
                            final XNRNetworkListener listener) {
        // Built on the calling thread, so wid is read from storage at call time; the picture is
        // read later on a worker thread.
        final String address = SERVER_IP + Constant.UPLOADING_PHOTO + "?" + encode(withWid(context, map));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] body = null;
                try {
                    // A picture that cannot be read leaves body null, which send treats as a
                    // failed request.
                    body = read(context.getContentResolver().openInputStream(uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(context, address, body, "image/jpeg", listener, XNRNetworkType.UPLOADING_PHOTO);
            }
        });
    }

    private void post(final Context context, String path, Map<String, String> map,
                      final XNRNetworkListener listener, final XNRNetworkType type) {
        final String address = SERVER_IP + path;
        // The form body is built before the thread starts; the caller's map is copied, not
        // changed.
        final byte[] body = encode(withWid(context, map)).getBytes(UTF8);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(context, address, body, "application/x-www-form-urlencoded; charset=UTF-8", listener, type);
            }
        });
    }

    private Map<String, String> withWid(Context context, Map<String, String> map) {
        // Copies the map, then adds the stored id as wid unless it is null or "-1", replacing any
        // wid the caller gave; for example {money=10} with id 7 becomes {money=10, wid=7}.
        Map<String, String> params = new HashMap<>(map);
        String wid = PLPLocalStorage.getSington().getid(context);
        if (wid != null && !wid.equals("-1")) {
            params.put("wid", wid);
        }
        return params;
    }

    private String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs are joined by & in HashMap order, not insertion order; URLEncoder turns a
                // space into + and a null value becomes empty text, so {name=a b, x=null} gives
                // name=a+b and x= in some order.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Runs on a worker thread; hands the answer, or a failure toast, to the main thread.
     */
    private void send(final Context context, String address, byte[] body, String contentType,
                      final XNRNetworkListener listener, final XNRNetworkType type) {
        // Stays null on any failure, including a status of 400 or more, since getInputStream then
        // throws.
        String respond = null;
        try {
            // A missing body is made a failure here so it takes the same toast path as a network
            // error.
            if (body == null) throw new IOException("no picture");
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Up to 15 s to connect and 30 s to read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            respond = new String(read(connection.getInputStream()), UTF8);
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String answer = respond;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A destroyed screen gets nothing; destroyNetwork has already hidden its popup.
                if (destroyed.containsKey(context)) return;
                // Any answer for this context closes its popup, even if another request on the
                // same screen registered it.
                Loading loading = loadings.remove(context);
                if (loading != null) {
                    loading.hide();
                }
                // The listener only ever sees a body that was read; failures end in a toast
                // instead.
                if (answer == null) {
                    ToastUtil.show(context, "网络连接失败");
                } else if (listener != null) {
                    listener.onFinish(answer, type);
                }
            }
        });
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
