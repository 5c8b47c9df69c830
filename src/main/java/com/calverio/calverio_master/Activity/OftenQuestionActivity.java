/*
 * Shows one of three fixed web pages in a WebView, chosen by the "source" string the caller puts
 * on the Intent. initData must run before initView, because initView loads whatever url initData
 * picked. Links tapped inside the page open in the same WebView.
 */
package com.calverio.calverio_master.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.calverio.calverio_master.R;

public class OftenQuestionActivity extends AppCompatActivity implements View.OnClickListener {
    private View web_view_top;

    private Button back_btn;
    private WebView abount_xnr_wb;
    /**
     * Stays null when source matches none of "often", "join" or "protocol".
     */
    String url;
    public static final String OFTEN_URL = "http://doc.sample-docs.example/doc/wallet.html";
    public static final String JOIN_URL = "http://doc.sample-docs.example/doc/joinus.html";
    public static final String PROTOCOL_URL = "http://doc.sample-docs.example/doc/protocol.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_often_question);
        initData();
        initView();
    }

    private void initData() {
        // The caller must supply this extra, since equals is called on it directly.
        String source = getIntent().getStringExtra("source");

        if(source.equals("often"))
        {
            url = OFTEN_URL;
        }
        else if(source.equals("join"))
        {
            url = JOIN_URL;
        }
        else if(source.equals("protocol"))
        {
            url = PROTOCOL_URL;
        }
    }

    private void initView() {
        web_view_top = findViewById(R.id.web_view_top);
        back_btn = (Button) web_view_top.findViewById(R.id.top_left_btn);
        back_btn.setOnClickListener(this);
        back_btn.setVisibility(View.VISIBLE);

        abount_xnr_wb = (WebView) findViewById(R.id.my_webView);
        // JavaScript is turned on for every page this screen loads.
        abount_xnr_wb.getSettings().setJavaScriptEnabled(true);
        abount_xnr_wb.loadUrl(url);
        abount_xnr_wb.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_often_question, menu);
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
        }
    }
}
