/*
 * Shows why registration stopped, and its only action is going back. The message becomes
 * Constant.ID_AGAIN when the launching intent carries code 10060, which ActivityRegisterFourth
 * sends when the server answers 2001.
 */
package com.calverio.calverio_master.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;

/**
 * Tells why registration cannot go on; code 10060 means the ID card is already registered.
 */
public class ActivityRegisterError extends BaseActivity implements View.OnClickListener {

    private TextView error_tip_tv;
    private Button error_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_register_error);
        initView();
        // A missing extra reads as 0, which keeps the layout's own text in place, as does any code
        // other than 10060.
        int code = getIntent().getIntExtra("code", 0);
        if (code == 10060) {
            error_tip_tv.setText(Constant.ID_AGAIN);
        }
    }

    private void initView() {
        error_tip_tv = (TextView) findViewById(R.id.error_tip_tv);
        error_back_btn = (Button) findViewById(R.id.error_back_btn);
        error_back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_back_btn:
                finish();
                break;
        }
    }
}
