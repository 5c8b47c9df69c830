/*
 * Two-button message dialog with a settable title, message and OK label, and an option to reduce
 * it to one button. Both buttons dismiss it, and only OK notifies the listener, passing the
 * clicked button and the caller's tag. setData also stores the message string as the OK button's
 * view tag, so a listener can read it back from the view it receives.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calverio.calverio_master.R;

public class PopNoData implements View.OnClickListener{

	private LayoutInflater inflater;
	private Button ok_btn;
	private Button cancel_btn;
	private TextView dialog_content;
	private TextView title_tip;
	private AlertDialog ad;
    private int tag;
    private PopNoDataClickLitener litener;
    public interface PopNoDataClickLitener{
        void PopNoDataClick(View view, int tag);
    }

	public PopNoData(Context context){
		inflater = LayoutInflater.from(context);
		View textEntryView = inflater.inflate(R.layout.bind_free_card_dialog,
				null);
		dialog_content = (TextView) textEntryView.findViewById(R.id.dialog_content);
		title_tip = (TextView) textEntryView.findViewById(R.id.title_tip);
		cancel_btn = (Button) textEntryView.findViewById(R.id.dialog_cancel_btn);
		cancel_btn.setOnClickListener(this);
		ok_btn = (Button) textEntryView.findViewById(R.id.dialog_ok_btn);
		ok_btn.setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(textEntryView);
		ad = builder.create();
	}


	public void setTitle(String data){
		title_tip.setText(data);
	}

	public void setData(String data){
		dialog_content.setText(data);
		ok_btn.setTag(data);
	}

    public void setButton(String data){
        ok_btn.setText(data);
    }

    /**
     * GONE removes the cancel button from the layout, so it takes no space and OK remains the only
     * button.
     */
    public void setOneButton(){
        cancel_btn.setVisibility(View.GONE);
    }
	
	public void show(){
		ad.show();
	}

    public void setTag(int tag){
        this.tag = tag;
    }

    public void setPopNoDataClickLitener(PopNoDataClickLitener litener){
        this.litener = litener;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.dialog_cancel_btn:
			ad.dismiss();
			break;
		case R.id.dialog_ok_btn:
			ad.dismiss();
            // With no listener set, OK just closes the dialog the same way cancel does.
            if (litener != null)
                litener.PopNoDataClick(v, tag);
			break;
		}
	}
       

}
