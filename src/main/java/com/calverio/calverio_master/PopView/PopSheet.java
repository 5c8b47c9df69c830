/*
 * Presents a picker of strings in a dialog and returns the chosen one. setData stores the list and
 * a caller-chosen index. show hands the list to the PickerView and registers this class for its
 * selections. onSelect records the latest text, and the OK button passes that text with the stored
 * index to the listener.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calverio.calverio_master.PickerView.PickerView;
import com.calverio.calverio_master.R;

import java.util.ArrayList;
import java.util.List;

public class PopSheet implements View.OnClickListener ,PickerView.onSelectListener{

	private SexPickerClickListener listener;

	/**
	 * Holds the last picked text. Until onSelect fires, OK reports this initial placeholder as the
	 * value.
	 */
	private String pickValue="请选择";

	private List<String> data;

	private AlertDialog ad;

	private PickerView pickerView;

	private LayoutInflater inflater;
	
	/**
	 * Returned unchanged as the position in sexButtonClick, because nothing in the picker
	 * callbacks updates it.
	 */
	private int item;

	private Button sex_picker_ok, sex_picker_cancel;

	public PopSheet(Context context) {
		inflater = LayoutInflater.from(context);
		View textEntryView = inflater.inflate(R.layout.sex_picker, null);
		pickerView = (PickerView) textEntryView.findViewById(R.id.sex_picker);
		sex_picker_ok = (Button) textEntryView.findViewById(R.id.sex_picker_ok);
		sex_picker_ok.setOnClickListener(this);
		sex_picker_cancel = (Button) textEntryView
				.findViewById(R.id.sex_picker_cancel);
		sex_picker_cancel.setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(textEntryView);
		data=new ArrayList<String>();
		ad = builder.create();
	}

	public void setData(List<String> data,int item){
		this.data=data;
		this.item=item;
	}
	
	public void show() {
		// The list reaches the picker only here, so a setData made after show takes effect on the
		// next show.
		pickerView.setData(data);
		pickerView.setOnSelectListener(this);
		ad.show();
	}

	public void setListener(SexPickerClickListener listener) {
		this.listener = listener;
	}

	public interface SexPickerClickListener {
		public void sexButtonClick(int position, String value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_picker_ok:
			ad.dismiss();
			if (listener!=null) {
				listener.sexButtonClick(item, pickValue);
			}
			break;
		case R.id.sex_picker_cancel:
			ad.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSelect(String text) {
		this.pickValue=text;
	}

}
