/*
 * Lists the worker's bank cards and deletes them. Each onResume asks the server for the cards, so
 * a card added in AddBankCardActivity shows on return. The answer replaces cards, rebuilds the
 * list's adapter from it, and switches between the list and the empty tip. A long press opens a
 * confirmation dialog whose click sends that card's id for deletion, and every delete answer
 * triggers a fresh load.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.Model.BankCardBean;
import com.calverio.calverio_master.PopView.PopNoData;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The worker's bank cards: reloaded on every return to the screen, added through
 * AddBankCardActivity, deleted after a long press and a confirmation.
 */
public class CardManageActivity extends BaseActivity implements View.OnClickListener, XNRNetworkListener {

    private View card_manage_top;
    private Button back_btn;
    private TextView top_title;
    private Button right_btn;

    private ListView card_manage_lv;
    private TextView card_manage_tip;

    private XNRNetworkManager xnrNetworkManager;
    /**
     * Holds the cards in the order the list shows them, so a long-press position indexes the right
     * card. It is replaced, not edited, on each load.
     */
    private List<BankCardBean> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manage);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first load happens here rather than in
        // onCreate.
        xnrNetworkManager.getBankCard(this, this);
    }

    private void initView() {
        card_manage_top = findViewById(R.id.card_manage_top);
        back_btn = (Button) card_manage_top.findViewById(R.id.top_left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        top_title = (TextView) card_manage_top.findViewById(R.id.top_title);
        top_title.setText("银行卡管理");

        right_btn = (Button) card_manage_top.findViewById(R.id.top_right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("添加");
        right_btn.setOnClickListener(this);

        card_manage_tip = (TextView) findViewById(R.id.card_manage_tip);
        card_manage_lv = (ListView) findViewById(R.id.card_manage_lv);
        card_manage_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                askDelete(cards.get(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * The card is final so the dialog's listener can still send its id after this method has
     * returned.
     */
    private void askDelete(final BankCardBean card) {
        PopNoData popNoData = new PopNoData(this);
        popNoData.setData("确定删除该银行卡？");
        popNoData.setButton("确定");
        popNoData.setPopNoDataClickLitener(new PopNoData.PopNoDataClickLitener() {
            @Override
            public void PopNoDataClick(View view, int tag) {
                Map<String, String> map = new HashMap<>();
                map.put("id", card.id);
                xnrNetworkManager.deleteBankCard(CardManageActivity.this, map, CardManageActivity.this);
            }
        });
        popNoData.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
            case R.id.top_right_btn:
                Intent intent = new Intent();
                intent.setClass(this, AddBankCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        String code = xnrNetworkManager.getCode(respond);
        if (type == XNRNetworkType.GETBANK) {
            // Any non-zero code is treated as no cards, which shows the tip instead of the list.
            cards = "0".equals(code) ? new BankCardBean().translationData(respond) : new ArrayList<BankCardBean>();
            List<String> rows = new ArrayList<>();
            for (BankCardBean card : cards) {
                rows.add(card.name + " " + card.no);
            }
            card_manage_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
            // Exactly one of the tip and the list is visible: with no cards the tip shows and the
            // list hides.
            card_manage_tip.setVisibility(cards.size() == 0 ? View.VISIBLE : View.GONE);
            card_manage_lv.setVisibility(cards.size() == 0 ? View.GONE : View.VISIBLE);
        } else if (type == XNRNetworkType.DELTEBANK) {
            // The list is reloaded after both outcomes, so it matches the server whether or not
            // the delete worked.
            if (!"0".equals(code)) {
                ToastUtil.show(this, "删除失败");
            }
            xnrNetworkManager.getBankCard(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xnrNetworkManager.destroyNetwork(this);
    }
}
