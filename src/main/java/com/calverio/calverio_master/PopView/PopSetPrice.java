/*
 * Asks for a price in a dialog and reports it through OKButtonClickListener. The constructor wires
 * both buttons to this class's onClick, and show displays the dialog. On OK the text is
 * range-checked, then passed on as the original string rather than the parsed number.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.ToastUtil;

public class PopSetPrice implements View.OnClickListener {
	private Context context;

	private LayoutInflater m_inflate;

	private AlertDialog ad;

	private Button cancel, ok;

	private EditText set_price_et;

	/**
	 * Set through setOKButtonClickListener. While it is null, OK only closes the dialog.
	 */
	private OKButtonClickListener listener;

	public PopSetPrice(Context mContect) {
		this.context = mContect;
		m_inflate = LayoutInflater.from(this.context);
		View textEntryView = m_inflate.inflate(R.layout.dialog_set_price, null);
		// 初始化控件
		cancel = (Button) textEntryView.findViewById(R.id.set_price_cancel);
		cancel.setOnClickListener(this);
		ok = (Button) textEntryView.findViewById(R.id.set_price_ok);
		ok.setOnClickListener(this);
		set_price_et = (EditText) textEntryView.findViewById(R.id.set_price_et);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContect);
		builder.setView(textEntryView);
		ad = builder.create();
	}

	public void show() {
		ad.show();
	}

	public void onClick(View v) {
		// The dialog is dismissed before any check, so an empty or out-of-range entry still closes
		// it, and the error toast appears after it is gone.
		ad.dismiss();
		switch (v.getId()) {
		case R.id.set_price_cancel:
			break;
		case R.id.set_price_ok:
			if (listener != null) {
				String price=set_price_et.getText().toString();
				// Empty input is ignored with no toast.
				if (!price.equals("")) {
					// Text that is not a number, e.g. "." or "1.2.3", counts as out of range; the
					// bounds are inclusive, so 20 and 2000 pass.
					float value;
					try {
						value = Float.valueOf(price);
					} catch (NumberFormatException e) {
						value = -1;
					}
					if (value<20 || value>2000) {
						ToastUtil.show(context, R.string.price_range_err);
						return;
					}else {
						// The raw text is passed, so an entry of "020" arrives as "020", not 20.
						listener.onOKClick(v, price);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	public void setOKButtonClickListener(OKButtonClickListener listener) {
		this.listener = listener;
	}

	public interface OKButtonClickListener {
		void onOKClick(View v, String price);
	}

}
