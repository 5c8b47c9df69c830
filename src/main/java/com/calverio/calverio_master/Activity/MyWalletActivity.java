/*
 * Shows the wallet balance and routes to withdrawal, withdrawal history, card management and the
 * help page. onCreate asks the network manager for the balance and withdrawal rules, and the
 * withdraw button stays unclickable until onFinish has stored the reply in mGetMoneyBean. A tap on
 * withdraw then checks isGet against the allowed days in that reply. It opens the withdrawal
 * screen with the bean, or a one-button popup naming the permitted days. Whether the withdraw
 * button shows at all depends on the class string kept in local storage.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.GetMoneyBean;
import com.calverio.calverio_master.PopView.PopNoData;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Utils;

public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener, XNRNetworkListener {

    /**
     * Header bar that holds the back button, the title and the history button.
     */
    private View my_wallet_top;//顶部
    private Button back_btn;
    private TextView top_title;
    private Button right_btn;

    private Button change_money;
    private Button card_manage;
    private TextView often_question;
    private TextView wallet_total_money;
    private XNRNetworkManager xnrNetworkManager;

    /**
     * Null until the GETMONEY reply arrives. onClick and isGet rely on the button lock to never
     * read it before then.
     */
    private GetMoneyBean mGetMoneyBean;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        initData();
        initView();
    }

    private void initData() {
        // The reply comes back in onFinish with type GETMONEY.
        xnrNetworkManager.getMyMoney(this, this);
    }

    private void initView() {
        my_wallet_top = findViewById(R.id.my_wallet_top);
        back_btn = (Button) my_wallet_top.findViewById(R.id.top_left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        top_title = (TextView) my_wallet_top.findViewById(R.id.top_title);
        top_title.setText(R.string.my_wallet);

        right_btn = (Button) my_wallet_top.findViewById(R.id.top_right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText(R.string.history_info);
        right_btn.setOnClickListener(this);

        change_money = (Button) findViewById(R.id.change_money);
        change_money.setOnClickListener(this);

        // Withdraw is shown only for a non-null class that is neither "a" nor "b", in any case.
        // For example "C" shows it, while "A", "b" or null hide it.
        String myclass = PLPLocalStorage.getSington().getClass(this);
        if(myclass != null && !myclass.toLowerCase().equals("a") && !myclass.toLowerCase().equals("b"))
        {
            change_money.setVisibility(View.VISIBLE);
        }
        else
        {
            change_money.setVisibility(View.GONE);
        }

        // Must follow setOnClickListener, which makes the view clickable again. The lock lifts in
        // onFinish once mGetMoneyBean exists.
        change_money.setClickable(false);
        card_manage = (Button) findViewById(R.id.card_manage);
        card_manage.setOnClickListener(this);

        wallet_total_money = (TextView) findViewById(R.id.wallet_total_money);
        title = (TextView) findViewById(R.id.title);
        often_question = (TextView) findViewById(R.id.often_question);
        often_question.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_wallet, menu);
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
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
            case R.id.top_right_btn:
                Intent history = new Intent();
                history.setClass(this, GetMoneyHistoryActivity.class);
                startActivity(history);
                break;
            case R.id.change_money:
                // A visible but not yet clickable button never reaches here, so mGetMoneyBean is
                // set.
                if (isGet())
                {

                    Intent getmoney = new Intent();
                    // The bean itself goes along as an extra, so GetMoneyBean must be a type that
                    // an Intent can carry.
                    getmoney.putExtra("data",mGetMoneyBean);
                    getmoney.setClass(this, GetMoneyActivity.class);
                    startActivity(getmoney);
                }
                else
                {
                    PopNoData popNoData = new PopNoData(this);
                    // datetime is the same comma list that isGet checks, shown to the user as it
                    // is.
                    popNoData.setData("请于" + mGetMoneyBean.datetime + "日提现");
                    popNoData.setTitle("今日不可提现");
                    popNoData.setOneButton();
                    popNoData.setButton("确定");
                    popNoData.show();
                }
                break;
            case R.id.card_manage:
                Intent card = new Intent();
                card.setClass(this, CardManageActivity.class);
                startActivity(card);
                break;
            case R.id.often_question:
                Intent intent = new Intent();
                intent.putExtra("source","often");
                intent.setClass(this, OftenQuestionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true when today is one of the allowed withdrawal days. The day comes from
     * Utils.getCurrentDay applied to the reply's own time value, not from the device clock.
     */
    private boolean isGet() {

        // For example, datetime "5,15,25" with a current day of 15 matches on the second entry and
        // returns true, while day 16 runs through all three and returns false.
        String[] dates = mGetMoneyBean.datetime.split(",");

        int day = Utils.getCurrentDay(Long.valueOf(mGetMoneyBean.time));
        for (int i = 0; i < dates.length; i++)
        {
            // Every entry must parse as an integer. An entry with spaces or letters throws
            // NumberFormatException.
            if (day == Integer.parseInt(dates[i]))
            {
                return  true;
            }
        }

        return  false;
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {

        if(type == XNRNetworkType.GETMONEY) {
            mGetMoneyBean = new GetMoneyBean();
            // translation's return value replaces the empty bean built on the line before, and
            // that returned object is what later code reads.
            mGetMoneyBean = mGetMoneyBean.translation(respond);
            // Lifts the lock set in initView, which allows the isGet check from now on.
            change_money.setClickable(true);
            // totalmoney is a string that must parse as a double before Utils.toQian formats it
            // for the balance line.
            wallet_total_money.setText("账户金额 " + Utils.toQian(Double.valueOf(mGetMoneyBean.totalmoney)));
            title.setText("(订单金额+补贴金额-罚款金额)");
        }
    }
}
