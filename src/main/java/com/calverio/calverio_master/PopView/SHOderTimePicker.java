/*
 * Builds a dialog with two wheel pickers for choosing a service date and a time slot, and reports
 * each change to a listener. The date picker lists fourteen days from the current stamp, labelled
 * 今天, 明天, 后天 and then by month and day, and a map turns each label back into its stamp string.
 * Choosing a date rebuilds the time slots, dropping today's slots whose hour has passed, and
 * reports the first slot left. Choosing a slot reports it with the current date. The finish button
 * only closes the dialog, so the listener gets its values from the picker callbacks.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calverio.calverio_master.PickerView.PickerView;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHOderTimePicker implements View.OnClickListener {

    private PickerView order_time_pick_date;
    private PickerView order_time_pick_time;
    private LayoutInflater inflater;
    private List<String> date_data;
    private List<String> time_data;
    private String date;
    private String time;
    private Map<String,String> map;
    private Button order_time_finish;
    private AlertDialog ad;
    /**
     * Number of selectable days, today included.
     */
    private int DATECOUNT=14;
    /**
     * One day as 24*60*60 = 86400 units, added to the start stamp once per step.
     */
    private int DAYLENGTH=24*60*60;
    private Context context;
    private SHOderTimePickerListener shOderTimePickerListener;

    public SHOderTimePicker(Context context){
        this.context=context;
        inflater =LayoutInflater.from(context);
        View textEntryView = inflater.inflate(R.layout.sh_order_time_picker, null);
        order_time_pick_date= (PickerView) textEntryView.findViewById(R.id.order_time_pick_date);
        order_time_pick_time= (PickerView) textEntryView.findViewById(R.id.order_time_pick_time);
        // Runs after both pickers are found, since setData fills the time picker too.
        setData();
        order_time_pick_date.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                date=text;
                // Cleared so the slot reported below is taken from the rebuilt list, not from the
                // one for the earlier date.
                time=null;
                // The label maps back to the stamp string stored in setData.
                String stamp=map.get(date);
                setTimeData(Integer.parseInt(stamp));
                if (shOderTimePickerListener!=null){
                    // The list size tells how many leading slots were dropped, so these branches
                    // name its first entry, the one setTimeData selects: four slots start at
                    // 08:00~12:00, three at 12:00~18:00, two at 18:00~21:00, and one is only 任意时间.
                    if (time==null){
                        if (time_data.size()==1){
                            time="任意时间";
                        }
                        if (time_data.size()==2){
                            time="18:00~21:00";
                        }else if (time_data.size()==3){
                            time="12:00~18:00";
                        }else if (time_data.size()==4){
                            time="08:00~12:00";
                        }

                    }
                    // Sends the combined label, e.g. "明天 12:00~18:00", then the date's stamp
                    // string and the slot alone.
                    String total=date+" "+time;
                    shOderTimePickerListener.onSelectedTime(total,stamp,time);
                }
            }
        });
        order_time_pick_time.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                time=text;
                if (shOderTimePickerListener!=null){
                    if (date==null){
                        // With no date picked yet, the date shown is the first, 今天.
                        date=date_data.get(0);
                    }
                    String total=date+" "+time;
                    String stamp=map.get(date);
                    shOderTimePickerListener.onSelectedTime(total,stamp,time);
                }
            }
        });
        order_time_finish= (Button) textEntryView.findViewById(R.id.order_time_finish);
        order_time_finish.setOnClickListener(this);
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setView(textEntryView);
        ad = ab.create();
    }

    private void setData(){
        date_data=new ArrayList<>();
        map=new HashMap<>();
        long stamp= Utils.getCurrentStamp();
        // For x = 3 the stamp is the start plus 3*86400 and the label comes from stamp2monthday;
        // the largest offset, 13*86400 = 1123200, fits in an int before widening to long.
        for (int x=0;x<DATECOUNT;x++){
            long current=stamp+DAYLENGTH*x;
            if (x==0){
                date_data.add("今天");
                map.put("今天",String.valueOf(current));
            }else if (x==1){
                date_data.add("明天");
                map.put("明天",String.valueOf(current));
            }else if (x==2){
                date_data.add("后天");
                map.put("后天",String.valueOf(current));
            }else {
                date_data.add(Utils.stamp2monthday(current));
                map.put(Utils.stamp2monthday(current),String.valueOf(current));
            }
        }
        // The first date shown is today, so the time slots start from today's list.
        setTimeData(stamp);
        order_time_pick_date.setData(date_data);
        order_time_pick_date.setSelected(0);
    }

    /**
     * Builds the slot list for one date's stamp. For today the hour decides which slots remain: at
     * hour 15, 08:00~12:00 is dropped because 15 is not below 11, which leaves 12:00~18:00,
     * 18:00~21:00 and 任意时间. At hour 20 or later only 任意时间 is left. Any other day gets all four
     * slots.
     */
    private void setTimeData(long stamp){
        time_data=new ArrayList<>();
        if (Utils.isToday(stamp)) {
            int hours = Utils.getCurrentHours(stamp);
            if (hours < 11) {
                time_data.add("08:00~12:00");
            }
            if (hours < 17) {
                time_data.add("12:00~18:00");
            }
            if (hours < 20) {
                time_data.add("18:00~21:00");
            }
            time_data.add("任意时间");
        }else {
            time_data.add("08:00~12:00");
            time_data.add("12:00~18:00");
            time_data.add("18:00~21:00");
            time_data.add("任意时间");
        }
        // Replacing the data and selecting 0 keeps the picker on the first slot, which the date
        // callback's size check relies on.
        order_time_pick_time.setData(time_data);
        order_time_pick_time.setSelected(0);
    }

    public void show(){
        ad.show();
    }

    public void setListener(SHOderTimePickerListener shOderTimePickerListener){
        this.shOderTimePickerListener=shOderTimePickerListener;
    }

    /**
     * The finish button only closes the dialog; selections were already reported as they happened.
     */
    @Override
    public void onClick(View v) {
        ad.dismiss();
    }
    public interface SHOderTimePickerListener{
        /**
         * time is the combined date and slot label, stamp is the date's stamp as a string, and
         * name is the slot alone.
         */
        void onSelectedTime(String time,String stamp,String name);
    }
}
