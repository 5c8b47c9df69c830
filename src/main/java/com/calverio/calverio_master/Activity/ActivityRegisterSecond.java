/*
 * Second registration step: takes the field map passed in as the "data" extra, collects name, sex,
 * ID card, work unit, work phone, address and referral from the form, and checks them locally.
 * Only the ID card is then sent to the server through XNRNetworkManager.isCard, with this activity
 * as the listener. The reply arrives in onFinish, which adds the form values to the same map and
 * forwards it to ActivityRegisterThird, or opens ActivityRegisterError for one specific reply
 * code. The sex field is shared state written by the radio group and read both when checking and
 * when forwarding.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityRegisterSecond extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
    View.OnClickListener, XNRNetworkListener {
  private EditText second_name_et, second_id_card_et, second_work_unit_et, second_work_tel_et
      , second_address_et, second_referral_et;
  private Button second_back_btn, second_next_step;
  private RadioGroup second_sex_rg;
  /**
   * 0 or 1 once a radio button is picked; 3 until then, which the sex check in checkInfo refuses.
   */
  private int sex = 3;
  /**
   * Registration values received from the previous step; this step adds its own keys and passes
   * the same map on.
   */
  private Map<String, String> map;
  private XNRNetworkManager xnrNetworkManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activity_register_second);
    xnrNetworkManager = XNRNetworkManager.getInstance();
    initData();
    initView();
  }

  private void initData() {
    Intent intent = getIntent();
    map = (Map<String, String>) intent.getSerializableExtra("data");
  }

  private void initView() {
    second_name_et = (EditText) findViewById(R.id.second_name_et);
    second_id_card_et = (EditText) findViewById(R.id.second_id_card_et);
    second_work_unit_et = (EditText) findViewById(R.id.second_work_unit_et);
    second_work_tel_et = (EditText) findViewById(R.id.second_work_tel_et);
    second_address_et = (EditText) findViewById(R.id.second_address_et);
    second_referral_et = (EditText) findViewById(R.id.second_referral_et);
    second_sex_rg = (RadioGroup) findViewById(R.id.second_sex_rg);
    second_sex_rg.setOnCheckedChangeListener(this);
    second_next_step = (Button) findViewById(R.id.second_next_step);
    second_next_step.setOnClickListener(this);
    second_back_btn = (Button) findViewById(R.id.second_back_btn);
    second_back_btn.setOnClickListener(this);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_activity_register_second, menu);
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
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Reads the checked id from the group rather than using checkedId; any other id leaves sex at
    // its previous value.
    int rediobuttonId = group.getCheckedRadioButtonId();
    if (rediobuttonId == R.id.second_nan) {
      sex = 0;
    } else if (rediobuttonId == R.id.second_nv) {
      sex = 1;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.second_back_btn:
        finish();
        break;
      case R.id.second_next_step:
        checkInfo();
        break;
    }
  }

  /**
   * Checks run in order and only the first failing one shows a toast; work unit, work phone and
   * referral are never checked, and only the ID card goes to the server.
   */
  private void checkInfo() {
    String name = second_name_et.getText().toString();
    String id_card = second_id_card_et.getText().toString();
    String work_unit = second_work_unit_et.getText().toString();
    String work_tep = second_work_tel_et.getText().toString();
    String address = second_address_et.getText().toString();
    if (name.equals("")) {
      ToastUtil.show(ActivityRegisterSecond.this, R.string.name_empty_err);
    } else if (sex == 3) {
      ToastUtil.show(ActivityRegisterSecond.this, R.string.sex_empty_err);
    } else if (id_card.equals("") || !Utils.checkIdcard(id_card)) {
      ToastUtil.show(ActivityRegisterSecond.this, R.string.id_card_empty_err);
    } else if (address.equals("")) {
      ToastUtil.show(ActivityRegisterSecond.this, R.string.address_empty_err);
    } else {
      Map<String, String> par = new HashMap<>();
      par.put("idcard", id_card);
      // The request is asynchronous; the outcome is handled in onFinish, not here.
      xnrNetworkManager.isCard(ActivityRegisterSecond.this, par, this);
    }
  }

  @Override
  public void onFinish(String respond, XNRNetworkType type) {
    // Replies for any other request type are ignored.
    if (type == XNRNetworkType.ISCARD) {
      String code = xnrNetworkManager.getCode(respond);
      if (xnrNetworkManager.getCode(respond).equals("0")) {
        // Fields are read again at reply time, so any edit made while the request was pending is
        // what gets forwarded.
        String name = second_name_et.getText().toString();
        String id_card = second_id_card_et.getText().toString();
        String work_unit = second_work_unit_et.getText().toString();
        String work_tep = second_work_tel_et.getText().toString();
        String address = second_address_et.getText().toString();
        String worker_no = second_referral_et.getText().toString();
        map.put("truename", name);
        map.put("sex", String.valueOf(sex));
        map.put("idcard", id_card);
        map.put("unit_name", work_unit);
        map.put("unit_tel", work_tep);
        map.put("address", address);
        // The referral box is stored under "sales_no" and may be an empty string.
        map.put("sales_no", worker_no);
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) map);
        intent.setClass(ActivityRegisterSecond.this, ActivityRegisterThird.class);
        startActivity(intent);
      } else if (code.equals("2001")) {
        Intent intent=new Intent();
        intent.putExtra("code",10060);
        intent.setClass(ActivityRegisterSecond.this, ActivityRegisterError.class);
        startActivity(intent);
      }
    }
  }
}
