/*
 * Wraps an AlertDialog holding a title, an editable text field and OK and cancel buttons. The
 * constructor inflates the layout once and routes both buttons to this object's onClick. Callers
 * set the title, hint, tag and listener before show(). Any button click dismisses the dialog, and
 * only an OK click with non-empty text reaches the listener, with the tag attached so one listener
 * can tell several dialogs apart.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calverio.calverio_master.R;

public class HPopEdite implements View.OnClickListener{

    private LayoutInflater inflater;
    private Button ok_btn;
    private Button cancel_btn;
    private EditText content_et;
    private TextView titlte_tv;
    private AlertDialog ad;
    /**
     * Passed back unchanged to the listener; it stays 0 until setTag runs.
     */
    int tag;
    PopEditeSelectItemLitener listener;

    public interface PopEditeSelectItemLitener{
        void onPopEditeOKClick(View view, int tag);
    }

    public HPopEdite(Context context){
        inflater = LayoutInflater.from(context);
        View textEntryView = inflater.inflate(R.layout.dialog_edite_tip, null);
        ok_btn = (Button) textEntryView.findViewById(R.id.ok);
        ok_btn.setOnClickListener(this);
        cancel_btn = (Button) textEntryView.findViewById(R.id.cancel);
        cancel_btn.setOnClickListener(this);
        content_et = (EditText) textEntryView.findViewById(R.id.edite);
        titlte_tv = (TextView) textEntryView.findViewById(R.id.title);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(textEntryView);
        ad = builder.create();
    }

    public void setTitle(String title){
        titlte_tv.setText(title);
    }

    public void setHint(String hint){
        content_et.setHint(hint);
    }

    public void show(){
        ad.show();
    }

    public void setTag(int tag){
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the switch, so cancel and an OK with empty text both just close
        // the dialog.
        ad.dismiss();
        switch (v.getId()){
            case R.id.ok:
                // The listener receives only the clicked view and the tag, not the entered text.
                if (listener != null && !content_et.getText().toString().equals("")){
                    listener.onPopEditeOKClick(v, tag);
                }
                break;
        }
    }

    public void setPopEditeSelectItemLitener(PopEditeSelectItemLitener listener){
        this.listener = listener;
    }
}
