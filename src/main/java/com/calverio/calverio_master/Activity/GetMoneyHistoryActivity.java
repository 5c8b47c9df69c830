/*
 * Shows one month's withdrawal and income records. onCreate loads the current year and month. The
 * top bar's right button opens the single SHPopDate dialog, and the month chosen there is loaded
 * instead. Each answer with code 0 shows either the totals and a list of records or, when the
 * parsed bean is null, the empty tip.
 */
package com.calverio.calverio_master.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.Adaptor.HistoryGetMoneyListAdapter;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.Model.HistoryParentGetMoneyBean;
import com.calverio.calverio_master.PopView.SHPopDate;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Withdrawal and income records of one month, the current one first; the top bar's right button
 * picks another month through SHPopDate.
 */
public class GetMoneyHistoryActivity extends BaseActivity implements View.OnClickListener, XNRNetworkListener {

    private View get_money_history_top;
    private Button back_btn;
    private TextView top_title;
    private Button right_btn;

    /**
     * Holds the out and in totals, and is hidden together with the list when the bean is null.
     */
    private View get_money_history_total_ll;
    private TextView get_money_history_out_tv;
    private TextView get_money_history_in_tv;
    private TextView get_money_history_tip;
    private ListView get_money_history_lv;

    private SHPopDate shPopDate;
    private XNRNetworkManager xnrNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money_history);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        initView();
        loadHistory(Utils.getCurrentYear(), Utils.getCurrentMonth());
    }

    private void initView() {
        get_money_history_top = findViewById(R.id.get_money_history_top);
        back_btn = (Button) get_money_history_top.findViewById(R.id.top_left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        top_title = (TextView) get_money_history_top.findViewById(R.id.top_title);
        top_title.setText(Constant.HISTORY);

        right_btn = (Button) get_money_history_top.findViewById(R.id.top_right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("选择月份");
        right_btn.setOnClickListener(this);

        get_money_history_total_ll = findViewById(R.id.get_money_history_total_ll);
        get_money_history_out_tv = (TextView) findViewById(R.id.get_money_history_out_tv);
        get_money_history_in_tv = (TextView) findViewById(R.id.get_money_history_in_tv);
        get_money_history_tip = (TextView) findViewById(R.id.get_money_history_tip);
        get_money_history_lv = (ListView) findViewById(R.id.get_money_history_lv);

        // One dialog for the whole screen, so it opens on the month picked last.
        shPopDate = new SHPopDate(this);
        shPopDate.setSHPopDateClickLitener(new SHPopDate.SHPopDateClickLitener() {
            @Override
            public void PopNoDataClick(View view, int year, int month) {
                loadHistory(year, month);
            }
        });
    }

    /**
     * The year and month go to the server as decimal strings, so month 2 is sent as "2". The
     * answer arrives in onFinish with type GET_MONEY_HISTORY.
     */
    private void loadHistory(int year, int month) {
        Map<String, String> map = new HashMap<>();
        map.put("year", String.valueOf(year));
        map.put("month", String.valueOf(month));
        xnrNetworkManager.getMoneyHistory(this, map, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
            case R.id.top_right_btn:
                shPopDate.show();
                break;
        }
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        if (type == XNRNetworkType.GET_MONEY_HISTORY) {
            // Without "data" translationData would throw, so only a "0" answer is read.
            if (!"0".equals(xnrNetworkManager.getCode(respond))) {
                // A failed answer returns early, so the views keep showing the month loaded
                // before.
                return;
            }
            HistoryParentGetMoneyBean bean = new HistoryParentGetMoneyBean().translationData(respond);
            // A null bean means the month has no records, and the tip replaces both the totals and
            // the list.
            if (bean == null) {
                get_money_history_tip.setVisibility(View.VISIBLE);
                get_money_history_total_ll.setVisibility(View.GONE);
                get_money_history_lv.setVisibility(View.GONE);
            } else {
                get_money_history_tip.setVisibility(View.GONE);
                get_money_history_total_ll.setVisibility(View.VISIBLE);
                // The totals are shown as the server sent them, after the Constant.OUT and
                // Constant.IN labels.
                get_money_history_out_tv.setText(Constant.OUT + bean.outmoney);
                get_money_history_in_tv.setText(Constant.IN + bean.inmoney);
                get_money_history_lv.setVisibility(View.VISIBLE);
                // A new adapter is built for each answer, so the list shows only the bean.child of
                // the month just loaded.
                get_money_history_lv.setAdapter(new HistoryGetMoneyListAdapter(this, bean.child));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xnrNetworkManager.destroyNetwork(this);
    }
}
