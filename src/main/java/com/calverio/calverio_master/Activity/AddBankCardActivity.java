/*
 * Lets the card holder bind a bank card in two steps. First an SMS code is sent to the phone
 * number kept in local storage, and the user types it back. Then the card number and the bank's
 * reserved phone number are posted to the server. Pressing the code button generates the code on
 * the device, stores it in auth, sends it through the network manager and starts a one-second
 * Timer whose ticks pass through mHandler to run a countdown on the button. The next-step button
 * compares the typed code with auth and, on a match, hides the code panel and reveals the card
 * form. The card request reports back through onFinish, which closes the screen on success or
 * shows an error string chosen by the server's code.
 */
package com.calverio.calverio_master.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.calverio.calverio_master.Utils.SMSType;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AddBankCardActivity extends AppCompatActivity implements View.OnClickListener , XNRNetworkListener{

    private View add_bank_card_top;
    private TextView top_title;
    private Button back_btn;
    private Button auth_btn;
    private EditText add_card_auth_code;
    private Button add_bank_card_next;
    private TextView auth_phone_bottom;
    private TextView add_bank_card_bottom;
    private View auth_ll;
    private View next_step_rl;
    private View add_bank_rl;
    private TextView add_bank_name;
    private Button add_bank_card_btn;
    private EditText card_no_et;
    private EditText card_tel_et;
    /**
     * Code most recently sent by SMS; null until the first send, so the next-step check fails
     * before any code has gone out.
     */
    private String auth;

    /**
     * Seconds left before another code may be requested; counted down by the handler and reset to
     * Constant.AUTHTIME when it runs out.
     */
    private int authCount = Constant.AUTHTIME;
    private TextView name_title;
    private TextView name_help;
    private TextView card_tel_help;
    private  XNRNetworkManager xnrNetworkManager;

    /**
     * Created on the main thread, so handleMessage runs there and may touch the button, while the
     * Timer thread only posts messages. With a starting count of 3 the ticks show 3, 2, 1, and on
     * the fourth tick, about three seconds after the send, the count is 0. The post-decrement test
     * then restores the count, cancels the task and makes the button clickable again.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    auth_btn.setText(authCount+"秒后重发");
                    auth_btn.setClickable(false);
                    if(authCount--==0){
                        authCount = Constant.AUTHTIME;
                        timerTask.cancel();
                        auth_btn.setText("获取验证码");
                        auth_btn.setClickable(true);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Task of the current countdown; replaced on every send and cancelled by the handler once the
     * count runs out.
     */
    TimerTask timerTask;
    Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        initView();
    }

    private void initView() {
        add_bank_card_top = findViewById( R.id.add_bank_card_top);
        top_title = (TextView) add_bank_card_top.findViewById(R.id.top_title);
        top_title.setText(R.string.add_card);
        back_btn = (Button) add_bank_card_top.findViewById(R.id.top_left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        auth_btn = (Button) findViewById(R.id.auth_btn);
        auth_btn.setOnClickListener(this);
        add_bank_card_next = (Button) findViewById(R.id.add_bank_card_next);
        add_bank_card_next.setOnClickListener(this);
        add_card_auth_code = (EditText) findViewById(R.id.add_card_auth_code);
        auth_phone_bottom = (TextView) findViewById(R.id.auth_phone_bottom);
        add_bank_card_bottom = (TextView) findViewById(R.id.add_bank_card_bottom);
        auth_ll = findViewById(R.id.auth_ll);
        next_step_rl = findViewById(R.id.next_step_rl);
        add_bank_rl = findViewById(R.id.add_bank_rl);
        add_bank_name = (TextView) findViewById(R.id.add_bank_name);
        add_bank_card_btn = (Button) findViewById(R.id.add_bank_card_btn);
        add_bank_card_btn.setOnClickListener(this);
        card_no_et = (EditText) findViewById(R.id.card_no_et);
        card_tel_et = (EditText) findViewById(R.id.card_tel_et);
        name_title = (TextView) findViewById(R.id.name_title);
        // The holder's name comes from local storage; if it is absent the title keeps its layout
        // text.
        String name = PLPLocalStorage.getSington().getName(this);
        if(name!=null){
            name_title.setText("持卡人："+name);
        }
        name_help = (TextView) findViewById(R.id.name_help);
        name_help.setOnClickListener(this);
        card_tel_help = (TextView) findViewById(R.id.card_tel_help);
        card_tel_help.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_bank_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.auth_btn:
                // Codes go only to the number saved locally for this account; if none is stored
                // the press does nothing.
                String tel = PLPLocalStorage.getSington().getTel(this);
                if(tel!=null){
                    sendAuthcode(tel);
                }
                break;
            case R.id.add_bank_card_next:
                String authCode = add_card_auth_code.getText().toString();
                // A wrong or empty code, or a press before any code was sent, leaves the panels
                // unchanged and shows no message.
                if(auth!=null&&auth.equals(authCode)){
                    auth_phone_bottom.setVisibility(View.GONE);
                    add_bank_card_bottom.setVisibility(View.VISIBLE);
                    auth_ll.setVisibility(View.GONE);
                    next_step_rl.setVisibility(View.GONE);
                    add_bank_rl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.name_help:
                PopNoData popNoData = new PopNoData(this);
                popNoData.setData("为了您的资金安全，系统限制只能绑定您本人的银行卡");
                popNoData.setTitle("持卡人说明");
                popNoData.setOneButton();
                popNoData.setButton("确定");
                popNoData.show();
                break;
            case R.id.card_tel_help:
                PopNoData pop = new PopNoData(this);
                pop.setData("银行预留手机号是您在办理该银行卡时填写的手机号。");
                pop.setTitle("手机号说明");
                pop.setButton("确定");
                pop.setOneButton();
                pop.show();
                break;
            case R.id.add_bank_card_btn:
                String no = card_no_et.getText().toString();
                String phone = card_tel_et.getText().toString();
                Map<String,String> map = new HashMap<>();
                map.put("card_no",no);
                map.put("tel",phone);
                // The card form fields are sent as typed; the outcome arrives in onFinish with
                // type ADDBANK.
                xnrNetworkManager.addBankCard(this,map,this);
                break;
            case R.id.top_left_btn:
                finish();
                break;
        }
    }

    private void sendAuthcode(String phoneNumber){
        // Accepts 11 digits: 13, 15, 17 or 18 followed by any digit, or 147 or 145, then eight
        // more digits. For example 13812345678 passes, while 14612345678 has the right length, so
        // it gets past the first check but fails this one.
        String phoneRegex = "^(((13[0-9]{1})|(15[0-9]{1})|(17[0-9]{1})|(18[0-9]{1})|147|145)\\d{8})$";
        if(phoneNumber.length()!=11){
            ToastUtil.show(this,"请检查您的手机号");
            return;
        }
        if(!phoneNumber.matches(phoneRegex)){
            ToastUtil.show(this,"请输入正确的手机号");
            return;
        }
        // The button is locked before the code is created and sent.
        countDown();
        auth = Utils.randomAuthString();
        Map<String,String> map = new HashMap<>();
        map.put("tel",phoneNumber);
        map.put("msg",auth);
        // type tells the SMS request which purpose this code serves, here adding a bank card.
        map.put("type",String.valueOf(SMSType.SMSType_MasterAddBankCard));
        xnrNetworkManager.sendToMessage(this,map);
    }

    private void countDown(){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();;
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // First tick at once, then every 1000 ms, each posting message 1 to the handler.
        timer.schedule(timerTask,0,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared Timer so no further ticks are posted for views of a destroyed screen.
        timer.cancel();
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        // Only the card request's reply is handled; the server's code is read from the response
        // and parsed as an int.
        if(type== XNRNetworkType.ADDBANK){
            Log.i("test",respond);
            int code = Integer.parseInt(xnrNetworkManager.getCode(respond));
            // 0 means the card was added, so the screen closes; 10066 and 10067 each show their
            // own string resource, and every other code shows a general error.
            if(code==0){
                finish();
            }else if(code==10066){
                ToastUtil.show(this,R.string.add_bank_no_err);
            }else if(code ==10067){
                ToastUtil.show(this,R.string.add_bank_xy);
            }else {
                ToastUtil.show(this,R.string.add_bank_err);
            }

        }
    }
}
