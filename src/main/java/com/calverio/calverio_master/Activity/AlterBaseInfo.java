/*
 * Edits one piece of the account profile, chosen by the integer extra rid: 100 shows a name form,
 * 200 a phone rebind flow and 300 a password change flow. Phone and password changes both begin by
 * sending an SMS code, generated on the device and kept in auth, to the number in the phone field.
 * The code button's countdown is driven by a Timer whose ticks reach mHandler on the main thread.
 * The confirm button works in two stages tracked by isNewPanel: the first press checks the code
 * and either switches to entering a new number or reveals the password form, and the second press
 * binds the new number. Each edit request goes to the network manager with an anonymous listener
 * that calls finishIfDone, which returns the new value to the caller under result code rid + 1
 * when the server reports code 0.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.SMSType;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Utils.Utils;
import com.calverio.calverio_master.Weixinpay.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AlterBaseInfo extends BaseActivity implements View.OnClickListener,XNRNetworkListener{

    private Button alter_base_back_btn;
    private TextView alter_base_info_top_title;
    private Button alter_base_info_phone_auth_btn;
    private Button alter_base_info_phone_confirm_btn;
    /**
     * Which edit this screen performs, read from the launching intent; 0 when the extra is
     * missing, in which case no panel is made visible.
     */
    private int rid;
    private View base_info_alter_name_rl;
    private View alter_base_info_phone;
    private EditText alter_base_info_phone_phoneNumber_et;
    private EditText alter_base_info_phone_auth_et;
    private View alter_base_info_oldpanel_ll;
    private View alter_base_info_newpanel_ll;
    private TextView alter_base_info_newpanel_tv;
    private View alter_base_info_change_pwd;
    private EditText alter_base_info_new_pwd;
    private EditText alter_base_info_again_pwd;
    private Button alter_base_info_alter_pwd_ok_btn;
    private EditText alter_base_info_name_et;
    private Button alter_base_info_name_ok_btn;
    /**
     * Code last sent by SMS for the current stage; null before any send and again after moving to
     * the new-number stage.
     */
    private String auth;
    private int authCount = Constant.AUTHTIME;

    private XNRNetworkManager xnrNetworkManager;

    /**
     * Runs on the main thread and redraws the code button once per tick. The test on authCount--
     * fires on the tick after the label showed 1, so a start of 3 shows 3, 2, 1 and then
     * re-enables the button, restores the count and cancels the task.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    alter_base_info_phone_auth_btn.setText(authCount+"秒后重发");
                    alter_base_info_phone_auth_btn.setClickable(false);
                    if(authCount--==0){
                        authCount = Constant.AUTHTIME;
                        timerTask.cancel();
                        alter_base_info_phone_auth_btn.setText("获取验证码");
                        alter_base_info_phone_auth_btn.setClickable(true);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Task of the running countdown; comeToBindNumberUI cancels it, which is only reached after a
     * matching code, so a code was sent and this is set.
     */
    TimerTask timerTask;
    Timer timer = new Timer();
    /**
     * False while the code for the current number is being checked; true once that check passed
     * and the second stage is showing.
     */
    private boolean isNewPanel = false;
    /**
     * Profile values from local storage; the tel entry pre-fills the phone field for the phone
     * rebind flow.
     */
    Map<String,String> personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_base_info);
        xnrNetworkManager=XNRNetworkManager.getInstance();
        personInfo = PLPLocalStorage.getSington().getMyPageInfo(this);
        initView();
        showUI();
    }

    private void showUI() {
        rid = getIntent().getIntExtra("rid",0);
        // 100 shows the name form; 200 shows the phone panel pre-filled with the stored number;
        // 300 reuses the same phone panel for verification and relabels the second step as a
        // password change.
        switch (rid){
            case 100:
                base_info_alter_name_rl.setVisibility(View.VISIBLE);
                alter_base_info_top_title.setText("修改姓名");
                break;
            case 200:
                alter_base_info_phone.setVisibility(View.VISIBLE);
                alter_base_info_phone_phoneNumber_et.setText(personInfo.get("tel"));
                alter_base_info_top_title.setText("绑定新手机");
                break;
            case 300:
                alter_base_info_phone.setVisibility(View.VISIBLE);
                alter_base_info_newpanel_tv.setText("2.修改密码");
                alter_base_info_top_title.setText("修改密码");
                break;
        }
    }

    private void initView() {
        base_info_alter_name_rl = findViewById(R.id.base_info_alter_name_rl);
        alter_base_info_phone = findViewById(R.id.alter_base_info_phone);
        alter_base_info_change_pwd = findViewById(R.id.alter_base_info_change_pwd);
        alter_base_info_newpanel_ll = findViewById(R.id.alter_base_info_newpanel_ll);
        alter_base_info_oldpanel_ll = findViewById(R.id.alter_base_info_oldpanel_ll);

        alter_base_back_btn = (Button) findViewById(R.id.alter_base_back_btn);
        alter_base_back_btn.setOnClickListener(this);
        alter_base_info_phone_auth_btn = (Button) findViewById(R.id.alter_base_info_phone_auth_btn);
        alter_base_info_phone_auth_btn.setOnClickListener(this);
        alter_base_info_phone_confirm_btn = (Button) findViewById(R.id.alter_base_info_phone_confirm_btn);
        alter_base_info_phone_confirm_btn.setOnClickListener(this);
        alter_base_info_top_title = (TextView) findViewById(R.id.alter_base_info_top_title);
        alter_base_info_newpanel_tv = (TextView) findViewById(R.id.alter_base_info_newpanel_tv);

        alter_base_info_phone_phoneNumber_et = (EditText) findViewById(R.id.alter_base_info_phone_phoneNumber_et);
        alter_base_info_phone_auth_et = (EditText) findViewById(R.id.alter_base_info_phone_auth_et);
        alter_base_info_new_pwd = (EditText) findViewById(R.id.alter_base_info_new_pwd);
        alter_base_info_again_pwd = (EditText) findViewById(R.id.alter_base_info_again_pwd);
        alter_base_info_alter_pwd_ok_btn = (Button) findViewById(R.id.alter_base_info_alter_pwd_ok_btn);
        alter_base_info_alter_pwd_ok_btn.setOnClickListener(this);
        alter_base_info_name_et = (EditText) findViewById(R.id.alter_base_info_name_et);
        alter_base_info_name_ok_btn = (Button) findViewById(R.id.alter_base_info_name_ok_btn);
        alter_base_info_name_ok_btn.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alter_base_info, menu);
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
        // Read before the switch, so the code button sends to whatever number is in the field: the
        // old one in the first stage, and the new one after comeToBindNumberUI cleared it.
        String   phoneNumber = alter_base_info_phone_phoneNumber_et.getText().toString();
        switch (v.getId()){
            case R.id.alter_base_back_btn:
                finish();
                break;
            case R.id.alter_base_info_phone_auth_btn:
                sendAuthcode(phoneNumber);
                break;
            case R.id.alter_base_info_name_ok_btn:
                String name = alter_base_info_name_et.getText().toString();
                // An empty name sends nothing; the intent carries the new name back to the caller
                // once the server accepts it, under result code 101.
                if(!name.equals("")){
                    final Intent intent = new Intent();
                    intent.putExtra("truename",name);
                    Map<String,String> parames = new HashMap<>();
                    parames.put("truename",name);
                    xnrNetworkManager.editPersonInfo(AlterBaseInfo.this,parames,new XNRNetworkListener() {
                        @Override
                        public void onFinish(String respond, XNRNetworkType type) {
                            finishIfDone(respond,intent);
                        }
                    });
                }
                break;
            case R.id.alter_base_info_phone_confirm_btn:
                // Second stage. For rid 200 the typed code must match one sent to the new number,
                // since auth was cleared on entering this stage.
                if(isNewPanel){
                    if(rid==200){
                        phoneNumber = alter_base_info_phone_phoneNumber_et.getText().toString();
                        if(auth!=null&&auth.equals(alter_base_info_phone_auth_et.getText().toString())){
                            final Intent intent = new Intent();
                            intent.putExtra("phoneNumber",phoneNumber);
                            Map<String,String> parames = new HashMap<>();
                            // The verified number goes to the server and, on success, back to the
                            // caller under result code 201.
                            parames.put("tel",phoneNumber);
                            xnrNetworkManager.editPersonInfo(AlterBaseInfo.this,parames,new XNRNetworkListener() {
                                @Override
                                public void onFinish(String respond, XNRNetworkType type) {
                                    finishIfDone(respond,intent);
                                }
                            });
                        }
                    }
                    if(rid==300){

                    }

                }else{
                    // First stage: a matching code for the current number moves on, to entering a
                    // new number for rid 200 or to the password form for rid 300; a mismatch does
                    // nothing.
                    if(rid == 200){
                        if(auth!=null&&auth.equals(alter_base_info_phone_auth_et.getText().toString())){
                            comeToBindNumberUI();
                            isNewPanel = true;
                        }
                    }else if(rid==300){
                        if(auth!=null&&auth.equals(alter_base_info_phone_auth_et.getText().toString())){
                            alter_base_info_change_pwd.setVisibility(View.VISIBLE);
                            isNewPanel = true;
                        }
                    }
                }
                break;
            case R.id.alter_base_info_alter_pwd_ok_btn:
                String new_pwd = alter_base_info_new_pwd.getText().toString();
                String again_pwd = alter_base_info_again_pwd.getText().toString();
                // Accepts 6 to 18 characters inclusive, so a 5-character password is refused here
                // before the match check.
                if(new_pwd==null||new_pwd.length()<6||new_pwd.length()>18){
                    ToastUtil.show(this,"请检查您的新密码");
                    return;
                }
                if(!new_pwd.equals(again_pwd)){
                    ToastUtil.show(this,"两次密码输入不一致");
                    return;
                }
                Map<String,String> parames = new HashMap<>();
                // Only the MD5 digest of the new password is sent, together with the number in the
                // phone field that received the code.
                new_pwd = MD5.getMessageDigest(new_pwd.getBytes());
                parames.put("password",new_pwd);
                parames.put("tel",alter_base_info_phone_phoneNumber_et.getText().toString());
                xnrNetworkManager.editPassword(AlterBaseInfo.this, parames, new XNRNetworkListener() {
                    @Override
                    public void onFinish(String respond, XNRNetworkType type) {
                        // With a null intent, finishIfDone sets no result and only closes the
                        // screen.
                        finishIfDone(respond,null);
                    }
                });
                break;
        }
    }

    private void sendAuthcode(String phoneNumber){
        // Same rule as the bank-card screen: 11 digits beginning with 13x, 15x, 17x, 18x, 145 or
        // 147.
        String phoneRegex = "^(((13[0-9]{1})|(15[0-9]{1})|(17[0-9]{1})|(18[0-9]{1})|147|145)\\d{8})$";
        if(phoneNumber.length()!=11){
            ToastUtil.show(this,"请检查您的手机号");
            return;
        }
        if(!phoneNumber.matches(phoneRegex)){
            ToastUtil.show(this,"请输入正确的手机号");
            return;
        }
        countDown();
        auth = Utils.randomAuthString();
        Map<String,String> map = new HashMap<>();
        map.put("tel",phoneNumber);
        map.put("msg",auth);
        // Only rid 200 sends the phone-change type; every other rid, including 300, sends the
        // password-change type.
        if(rid == 200){
            map.put("type",String.valueOf(SMSType.SMSType_MasterModifyPhone));
        }else{
            map.put("type",String.valueOf(SMSType.SMSType_MasterModifyPassword));
        }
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
        // Ticks start immediately and repeat each second, posting message 1 for the handler to
        // redraw the button.
        timer.schedule(timerTask,0,1000);
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        if(type==XNRNetworkType.MESSAGE){

        }
    }

    /**
     * Closes the screen, handing the change back, only when the server took it.
     */
    private void finishIfDone(String respond,Intent intent){
        // A code other than "0" keeps the screen open with a failure message so the user can
        // retry.
        if(!xnrNetworkManager.getCode(respond).equals("0")){
            ToastUtil.show(this,"修改失败");
            return;
        }
        if(intent!=null){
            // The result code is rid + 1, for example 101 for a name change and 201 for a phone
            // change.
            setResult(rid+1,intent);
        }
        finish();
    }

    private void comeToBindNumberUI(){
        // Stops the countdown for the old number and resets it, so a code for the new number can
        // be requested at once.
        timerTask.cancel();
        authCount = Constant.AUTHTIME;
        // the new number must be verified with a freshly sent code
        auth = null;
        alter_base_info_phone_auth_btn.setText("获取验证码");
        alter_base_info_phone_auth_btn.setClickable(true);
        // Empties the number field and makes it focusable so the new number can be typed in; the
        // code field is cleared too.
        alter_base_info_phone_phoneNumber_et.setText("");
        alter_base_info_phone_phoneNumber_et.setHint("请输入新手机号");
        alter_base_info_phone_phoneNumber_et.setFocusable(true);
        alter_base_info_phone_phoneNumber_et.setFocusableInTouchMode(true);
        alter_base_info_phone_auth_et.setText("");
        alter_base_info_phone_confirm_btn.setText("绑定新手机");
        // Moves the highlight from the old-number step to the new-number step by clearing the old
        // panel's background.
        alter_base_info_newpanel_ll.setBackgroundColor(getResources().getColor(R.color.calverio));
        alter_base_info_oldpanel_ll.setBackgroundResource(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer so no ticks are posted after the screen is gone, and passes this screen
        // to the network manager's destroyNetwork.
        timer.cancel();
        xnrNetworkManager.destroyNetwork(this);
    }
}
