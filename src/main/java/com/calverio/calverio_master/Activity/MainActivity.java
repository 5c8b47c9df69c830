/*
 * Shows the logged-in worker's name, phone and job number as read from PLPLocalStorage, and sends
 * seven buttons to other screens. Four buttons start plain screens; the name, phone and password
 * buttons open AlterBaseInfo for a result, passing 100, 200 or 300 both as the "rid" extra and as
 * the request code. When that screen returns, onActivityResult stores a changed name or phone
 * under its storage key and then redraws the labels from storage, so the labels always read what
 * storage holds.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.R;

import java.util.Map;

/**
 * The logged-in worker's page: name, phone and job number, and the ways to the other screens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView main_name_tv;
    private TextView main_phone_tv;
    private TextView main_jobnumber_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_name_tv = (TextView) findViewById(R.id.main_name_tv);
        main_phone_tv = (TextView) findViewById(R.id.main_phone_tv);
        main_jobnumber_tv = (TextView) findViewById(R.id.main_jobnumber_tv);
        // All seven buttons share this activity as their listener; onClick tells them apart by
        // view id.
        int[] buttons = {R.id.main_wallet_btn, R.id.main_orders_btn, R.id.main_person_btn,
                R.id.main_order_list_btn, R.id.main_name_btn, R.id.main_phone_btn, R.id.main_password_btn};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        showInfo();
    }

    private void showInfo() {
        // Reads the stored fields again on every call; a key missing from the map appears as the
        // text null after its label.
        Map<String, String> info = PLPLocalStorage.getSington().getMyPageInfo(this);
        main_name_tv.setText("姓名：" + info.get("truename"));
        main_phone_tv.setText("手机：" + info.get("tel"));
        main_jobnumber_tv.setText("工号：" + info.get("jobnumber"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_wallet_btn:
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case R.id.main_orders_btn:
                startActivity(new Intent(this, MyOrderListActivity.class));
                break;
            case R.id.main_person_btn:
                startActivity(new Intent(this, PersonInfoActivity.class));
                break;
            case R.id.main_order_list_btn:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.main_name_btn:
                alter(100);
                break;
            case R.id.main_phone_btn:
                alter(200);
                break;
            case R.id.main_password_btn:
                alter(300);
                break;
        }
    }

    /**
     * The request code equals rid, but onActivityResult goes only by the result code the other
     * screen sets.
     */
    private void alter(int rid) {
        Intent intent = new Intent(this, AlterBaseInfo.class);
        intent.putExtra("rid", rid);
        startActivityForResult(intent, rid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 stores the "truename" extra, and 201 stores the "phoneNumber" extra
        // under "tel"; any other code, such as a cancel, stores nothing.
        if (resultCode == 101) {
            PLPLocalStorage.getSington().savebyKey(this, "truename", data.getStringExtra("truename"));
        } else if (resultCode == 201) {
            PLPLocalStorage.getSington().savebyKey(this, "tel", data.getStringExtra("phoneNumber"));
        }
        // Runs after every result, whatever its code, so the labels match storage.
        showInfo();
    }
}
