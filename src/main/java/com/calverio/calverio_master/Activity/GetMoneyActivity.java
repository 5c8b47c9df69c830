/*
 * Submits a withdrawal of a typed amount to a chosen bank card. The card list is fetched once at
 * creation. Tapping the card line lists the cards in a popup, and the picked one becomes
 * selectedCard. Submit checks that an amount and a card are present, then sends the amount and the
 * card's id. A successful answer shows the order number and amount in a dialog whose button closes
 * the screen; any other answer shows a toast.
 */
package com.calverio.calverio_master.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.Model.BankCardBean;
import com.calverio.calverio_master.Model.GetMoneyBean;
import com.calverio.calverio_master.Model.MoneyResultBean;
import com.calverio.calverio_master.PopView.HPopList;
import com.calverio.calverio_master.PopView.PopNoData;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Withdrawal: an amount and one of the worker's cards; the GetMoneyBean from MyWalletActivity
 * arrives as the "data" extra.
 */
public class GetMoneyActivity extends BaseActivity implements View.OnClickListener, XNRNetworkListener {

    private View get_money_top;
    private Button back_btn;
    private TextView top_title;

    private TextView get_money_total_tv;
    private TextView get_money_max_tv;
    private EditText get_money_amount_et;
    private TextView get_money_card_tv;
    private Button get_money_submit_btn;

    private XNRNetworkManager xnrNetworkManager;
    /**
     * Null when the extra is absent; the balance and limit labels then keep their layout text.
     */
    private GetMoneyBean mGetMoneyBean;
    /**
     * Empty until the card request answers, and left as it was by a failed answer. Meanwhile
     * chooseCard reports that there are no cards.
     */
    private List<BankCardBean> cards = new ArrayList<>();
    /**
     * Stays null until a card is picked, and submit checks for that.
     */
    private BankCardBean selectedCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        mGetMoneyBean = (GetMoneyBean) getIntent().getSerializableExtra("data");
        initView();
        xnrNetworkManager.getBankCard(this, this);
    }

    private void initView() {
        get_money_top = findViewById(R.id.get_money_top);
        back_btn = (Button) get_money_top.findViewById(R.id.top_left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        top_title = (TextView) get_money_top.findViewById(R.id.top_title);
        top_title.setText("提现");

        get_money_total_tv = (TextView) findViewById(R.id.get_money_total_tv);
        get_money_max_tv = (TextView) findViewById(R.id.get_money_max_tv);
        if (mGetMoneyBean != null) {
            get_money_total_tv.setText(Constant.GET_MONEY + mGetMoneyBean.totalmoney + Constant.YUAN);
            get_money_max_tv.setText("单笔上限 " + mGetMoneyBean.maxmoney + Constant.YUAN);
        }
        get_money_amount_et = (EditText) findViewById(R.id.get_money_amount_et);
        get_money_card_tv = (TextView) findViewById(R.id.get_money_card_tv);
        get_money_card_tv.setOnClickListener(this);
        get_money_submit_btn = (Button) findViewById(R.id.get_money_submit_btn);
        get_money_submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
            case R.id.get_money_card_tv:
                chooseCard();
                break;
            case R.id.get_money_submit_btn:
                submit();
                break;
        }
    }

    private void chooseCard() {
        if (cards.size() == 0) {
            ToastUtil.show(this, "暂无银行卡");
            return;
        }
        // The labels are built in the order of cards, so the popup's position indexes both the
        // same way. Picking row 1 selects cards.get(1) and shows items[1].
        final String[] items = new String[cards.size()];
        for (int i = 0; i < cards.size(); i++) {
            items[i] = cards.get(i).name + " " + cards.get(i).no;
        }
        HPopList hPopList = new HPopList(this);
        hPopList.setPopListSelectItemLitener(new HPopList.HPopListSelectItemLitener() {
            @Override
            public void onSelectItem(int position, int tag) {
                selectedCard = cards.get(position);
                get_money_card_tv.setText(items[position]);
            }
        });
        hPopList.show(items);
    }

    private void submit() {
        // The input is trimmed, so spaces alone count as empty. The amount is sent as the typed
        // text, not as a parsed number.
        String money = get_money_amount_et.getText().toString().trim();
        if (money.length() == 0) {
            ToastUtil.show(this, "请输入提现金额");
            return;
        }
        // The amount is checked before the card, so when both are missing only the amount toast
        // shows.
        if (selectedCard == null) {
            ToastUtil.show(this, "请选择银行卡");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("money", money);
        // The card's id, not its number, is what identifies it to the server.
        map.put("bank_id", selectedCard.id);
        xnrNetworkManager.realGetMoney(this, map, this);
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        String code = xnrNetworkManager.getCode(respond);
        if (type == XNRNetworkType.GETBANK) {
            if ("0".equals(code)) {
                cards = new BankCardBean().translationData(respond);
            }
        } else if (type == XNRNetworkType.REAL_GETMONEY) {
            if ("0".equals(code)) {
                MoneyResultBean result = new MoneyResultBean(respond);
                PopNoData popNoData = new PopNoData(this);
                popNoData.setTitle("提现申请已提交");
                // The dialog text joins Constant.GETIN, the order number and the amount with
                // Constant.YUAN, all taken from the server's answer.
                popNoData.setData(Constant.GETIN + result.order_no + "\n提现金额：" + result.money + Constant.YUAN);
                popNoData.setOneButton();
                popNoData.setButton("确定");
                popNoData.setPopNoDataClickLitener(new PopNoData.PopNoDataClickLitener() {
                    @Override
                    public void PopNoDataClick(View view, int tag) {
                        // The screen closes only once the dialog is acknowledged, so the order
                        // number stays visible until then.
                        finish();
                    }
                });
                popNoData.show();
            } else {
                // Any non-zero code ends here, with no detail from the answer shown.
                ToastUtil.show(this, "提现失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xnrNetworkManager.destroyNetwork(this);
    }
}
