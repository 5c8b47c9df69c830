/*
 * Collects a phone number, a verification code and a password, then opens the next registration
 * step. The code button checks the number; if it passes, a new random code is made, kept with the
 * number in auth and authPhone, and sent to the server to be texted. The next button compares the
 * typed code with auth and checks the password length. It then hands on a serializable map of the
 * kept number and the hashed password. A span in the protocol line opens OftenQuestionActivity.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.SHRichText;
import com.calverio.calverio_master.Utils.SMSType;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Utils.Utils;
import com.calverio.calverio_master.Weixinpay.MD5;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * First registration step: the phone, checked by a code sent by SMS, and the password. Passes the
 * "data" map on to ActivityRegisterSecond.
 */
public class ActivityRegisterFirst extends BaseActivity implements View.OnClickListener {

    private static final String PROTOCOL_NAME = "家帮帮师傅服务协议";

    private Button first_back_btn;
    private EditText first_phone_et;
    private Button first_auth_btn;
    private EditText first_auth_et;
    private EditText first_password_et;
    private Button first_next_btn;
    private TextView first_protocol_tv;
    /**
     * Null until sendAuthcode accepts a number. Each accepted press replaces it, so only the
     * latest code sent matches.
     */
    private String auth;
    /**
     * The number the code went to, captured together with it, so later edits to the phone field
     * don't change the "tel" that is passed on.
     */
    private String authPhone;
    private XNRNetworkManager xnrNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_register_first);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        initView();
    }

    private void initView() {
        first_back_btn = (Button) findViewById(R.id.first_back_btn);
        first_back_btn.setOnClickListener(this);
        first_phone_et = (EditText) findViewById(R.id.first_phone_et);
        first_auth_btn = (Button) findViewById(R.id.first_auth_btn);
        first_auth_btn.setOnClickListener(this);
        first_auth_et = (EditText) findViewById(R.id.first_auth_et);
        first_password_et = (EditText) findViewById(R.id.first_password_et);
        first_next_btn = (Button) findViewById(R.id.first_next_btn);
        first_next_btn.setOnClickListener(this);
        first_protocol_tv = (TextView) findViewById(R.id.first_protocol_tv);
        // The span covers the protocol name inside Constant.PROTOCOL. The name is nine characters,
        // so a name found at index 10 gives the range 10 to 19. If the name is absent, start is
        // -1.
        int start = Constant.PROTOCOL.indexOf(PROTOCOL_NAME);
        first_protocol_tv.setText(new SHRichText().getSpanString(Constant.PROTOCOL, start,
                start + PROTOCOL_NAME.length(), new SHRichText.RichClickLitener() {
                    @Override
                    public void richClick(View v) {
                        Intent intent = new Intent(ActivityRegisterFirst.this, OftenQuestionActivity.class);
                        intent.putExtra("source", "protocol");
                        startActivity(intent);
                    }
                }));
        // Without LinkMovementMethod the TextView does not pass taps to the click spans in its
        // text, and the protocol link would do nothing.
        first_protocol_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_back_btn:
                finish();
                break;
            case R.id.first_auth_btn:
                sendAuthcode(first_phone_et.getText().toString());
                break;
            case R.id.first_next_btn:
                String password = first_password_et.getText().toString();
                // The code check comes first, so with no code requested yet (auth null) the code
                // toast shows whatever the password is.
                if (auth == null || !auth.equals(first_auth_et.getText().toString())) {
                    ToastUtil.show(this, "验证码错误");
                } else if (password.length() < 6 || password.length() > 18) {
                    ToastUtil.show(this, "请输入6-18位密码");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("tel", authPhone);
                    // The password leaves this screen only as its MD5 digest. LoginActivity hashes
                    // typed passwords the same way, so the two must stay in step.
                    map.put("password", MD5.getMessageDigest(password.getBytes()));
                    Intent intent = new Intent(this, ActivityRegisterSecond.class);
                    // The Serializable cast selects the putExtra overload for serializable values;
                    // HashMap is serializable though Map is not. ActivityRegisterFourth reads a
                    // map back under this same "data" key and casts it.
                    intent.putExtra("data", (Serializable) map);
                    startActivity(intent);
                }
                break;
        }
    }

    private void sendAuthcode(String phoneNumber) {
        String phoneRegex = "^(((13[0-9]{1})|(15[0-9]{1})|(17[0-9]{1})|(18[0-9]{1})|147|145)\\d{8})$";
        // Every string the pattern matches is 11 characters, so this check only gives a separate
        // message for a wrong length. "1381234567" gets the first toast, while "12012345678"
        // passes here and fails the pattern.
        if (phoneNumber.length() != 11) {
            ToastUtil.show(this, "请检查您的手机号");
        } else if (!phoneNumber.matches(phoneRegex)) {
            ToastUtil.show(this, "请输入正确的手机号");
        } else {
            // A new code replaces the old one before the request goes out, so a code texted
            // earlier no longer matches.
            auth = Utils.randomAuthString();
            authPhone = phoneNumber;
            Map<String, String> map = new HashMap<>();
            map.put("tel", phoneNumber);
            map.put("msg", auth);
            // The request carries the register SMS type, and its answer is not handled on this
            // screen.
            map.put("type", String.valueOf(SMSType.SMSType_MasterRegister));
            xnrNetworkManager.sendToMessage(this, map);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xnrNetworkManager.destroyNetwork(this);
    }
}
