/*
 * Shows a dialog for picking a year and month with plus and minus buttons, and hands the pair to a
 * listener when OK is tapped. The fields start at the current year and month, set once in the
 * constructor, and show() copies them into the text views each time the dialog opens. Each step
 * button changes a field and its text together. The values stay where they were left across later
 * shows, whether the dialog closed through OK or cancel.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Utils;

public class SHPopDate implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * 年
     */
    private TextView year_sub;
    private TextView year_add;
    private TextView year_content;
    /**
     * 月
     */
    private TextView month_add;
    private TextView month_sub;
    private TextView month_content;

    private Button ok;
    private Button cancel;
    private AlertDialog ad;

    /**
     * 事件监听
     */
    private SHPopDateClickLitener shPopDateClickLitener;
    /**
     * Overwritten by initData in the constructor; 2014 is also the lowest year the minus button
     * allows.
     */
    private int year=2014;
    private int month=1;


    public SHPopDate(Context context){
        inflater=LayoutInflater.from(context);
        View textEntryView = inflater.inflate(
                R.layout.dialog_sh_pop_date, null);
        year_sub= (TextView) textEntryView.findViewById(R.id.year_sub);
        year_sub.setOnClickListener(this);
        year_add= (TextView) textEntryView.findViewById(R.id.year_add);
        year_add.setOnClickListener(this);
        year_content= (TextView) textEntryView.findViewById(R.id.year_content);
        month_add= (TextView) textEntryView.findViewById(R.id.month_add);
        month_add.setOnClickListener(this);
        month_sub= (TextView) textEntryView.findViewById(R.id.month_sub);
        month_sub.setOnClickListener(this);
        month_content= (TextView) textEntryView.findViewById(R.id.month_content);
        ok= (Button) textEntryView.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        cancel= (Button) textEntryView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        // Must run before show(), whose setData writes these fields into the text views.
        initData();
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setView(textEntryView);
        ad = ab.create();
    }

    private void initData(){
        year= Utils.getCurrentYear();
        month=Utils.getCurrentMonth();
    }

    /**
     * Refreshing the text before showing keeps the labels in step with the fields, which may have
     * changed since the dialog was last open.
     */
    public void show() {
        setData();
        ad.show();
    }

    private void setData(){
        year_content.setText(String.valueOf(year));
        month_content.setText(String.valueOf(month));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.year_sub:
                // The year stops at 2014 going down but has no upper limit.
                if (year>2014){
                    year--;
                    year_content.setText(String.valueOf(year));
                }
                break;
            case R.id.year_add:
                year++;
                year_content.setText(String.valueOf(year));
                break;
            case R.id.month_sub:
                // The month stays within 1 to 12 and does not roll over into the year: minus at 1
                // or plus at 12 does nothing.
                if (month>1){
                    month--;
                    month_content.setText(String.valueOf(month));
                }
                break;
            case R.id.month_add:
                if (month<12){
                    month++;
                    month_content.setText(String.valueOf(month));
                }
                break;
            case R.id.ok:
                // The listener is optional; with none set, OK only closes the dialog.
                if (shPopDateClickLitener!=null){
                    shPopDateClickLitener.PopNoDataClick(v,year,month);
                }
                ad.dismiss();
                break;
            // Cancel closes without reporting but keeps any stepped values for the next show.
            case R.id.cancel:
                ad.dismiss();
                break;
        }
    }


    public void setSHPopDateClickLitener(SHPopDateClickLitener shPopDateClickLitener) {
        this.shPopDateClickLitener = shPopDateClickLitener;
    }
    public interface SHPopDateClickLitener {
        /**
         * Receives the OK button view and the year and month shown, with the month counted from 1.
         */
        void PopNoDataClick(View view,int year,int month);
    }
}
