/*
 * Logs a worker in by job number or phone and a password, and stores reference lists for later
 * use. Creation asks the server for cities, and that answer saves the city and type arrays as JSON
 * text in PLPLocalStorage. The login button sends the job number and the MD5 digest of the
 * password. A successful answer saves the person's data, then opens MainActivity or, when
 * appstatus isn't "1", shows a waiting dialog. The other two controls open registration or the
 * join page.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.PopView.PopNoData;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Weixinpay.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: loads the cities and service types the registration needs, and logs the worker in.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, XNRNetworkListener {

    private EditText login_jobnumber_et;
    private EditText login_password_et;
    private Button login_btn;
    private Button login_register_btn;
    private TextView login_join_tv;
    private XNRNetworkManager xnrNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        initView();
        // The answer comes back in onFinish as GETCITY, and a failed answer is ignored without any
        // message.
        xnrNetworkManager.getCity(this, this);
    }

    private void initView() {
        login_jobnumber_et = (EditText) findViewById(R.id.login_jobnumber_et);
        login_password_et = (EditText) findViewById(R.id.login_password_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        login_register_btn = (Button) findViewById(R.id.login_register_btn);
        login_register_btn.setOnClickListener(this);
        login_join_tv = (TextView) findViewById(R.id.login_join_tv);
        login_join_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String jobnumber = login_jobnumber_et.getText().toString();
                String password = login_password_et.getText().toString();
                // The fields are not trimmed, so a single space passes these checks.
                if (jobnumber.equals("")) {
                    ToastUtil.show(this, "请输入工号或手机号");
                } else if (password.equals("")) {
                    ToastUtil.show(this, "请输入密码");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("jobnumber", jobnumber);
                    // Hashed the same way ActivityRegisterFirst hashes the new password, so both
                    // screens send matching digests.
                    map.put("password", MD5.getMessageDigest(password.getBytes()));
                    xnrNetworkManager.login(this, map, this);
                }
                break;
            case R.id.login_register_btn:
                startActivity(new Intent(this, ActivityRegisterFirst.class));
                break;
            case R.id.login_join_tv:
                Intent intent = new Intent(this, OftenQuestionActivity.class);
                intent.putExtra("source", "join");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        try {
            // A GETCITY answer with a non-zero code matches neither branch and does nothing.
            if (type == XNRNetworkType.GETCITY && xnrNetworkManager.getCode(respond).equals("0")) {
                JSONObject data = new JSONObject(respond).getJSONObject("data");
                // Each array is read just before its save, so a missing "city" saves neither list,
                // while a missing "type" saves citylist only; the exception is then printed.
                PLPLocalStorage.getSington().newSavebyKey(this, "citylist", data.getJSONArray("city").toString());
                PLPLocalStorage.getSington().newSavebyKey(this, "typelist", data.getJSONArray("type").toString());
            } else if (type == XNRNetworkType.LOGIN) {
                if (!xnrNetworkManager.getCode(respond).equals("0")) {
                    ToastUtil.show(this, "工号或密码错误");
                    return;
                }
                JSONObject data = new JSONObject(respond).getJSONObject("data");
                // The person data is saved before appstatus is checked, so it is stored even when
                // the worker cannot go on yet.
                PLPLocalStorage.getSington().savePersonInfo(this, data);
                // Only the exact string "1" opens MainActivity. A missing appstatus throws after
                // the data is saved, and nothing is shown.
                if (data.getString("appstatus").equals("1")) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    PopNoData popNoData = new PopNoData(this);
                    popNoData.setData(Constant.CHECKING);
                    popNoData.setOneButton();
                    popNoData.setButton(Constant.OK);
                    // No click listener is set here, and the screen stays on the login form.
                    popNoData.show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xnrNetworkManager.destroyNetwork(this);
    }
}
