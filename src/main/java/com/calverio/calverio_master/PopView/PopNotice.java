/*
 * Notice dialog that lists NoticeBean items, each with an optional image, above a checkbox and OK
 * and cancel actions. show() installs a fresh adapter over the given list. Tapping a row opens a
 * PopNoticeInfo detail dialog for that notice. Pressing OK with the box checked saves the current
 * timestamp under the "noticeTime" key in PLPLocalStorage, and either action hides the dialog.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XUtilsImageLoader;
import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.NoticeBean;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Utils;

import java.util.List;

public class PopNotice implements View.OnClickListener{

	private LayoutInflater mInflater;
	private Context mContext;
	private ListView notice_lv;
	private CheckBox notice_checkbox;
	private TextView dialog_notice_ok;
	private TextView dialog_notice_cancel;
	private AlertDialog ad;
    private List<NoticeBean> mListData;
	private XUtilsImageLoader loader;

	public PopNotice(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
		View textEntryView = mInflater.inflate(R.layout.dialog_notice,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		notice_lv = (ListView) textEntryView.findViewById(R.id.notice_lv);
        notice_checkbox = (CheckBox) textEntryView.findViewById(R.id.notice_checkbox);
		dialog_notice_ok = (TextView) textEntryView.findViewById(R.id.dialog_notice_ok);
        dialog_notice_ok.setOnClickListener(this);
		dialog_notice_cancel = (TextView) textEntryView.findViewById(R.id.dialog_notice_cancel);
        dialog_notice_cancel.setOnClickListener(this);
		// One loader is kept for the dialog's lifetime and shared by every row.
		loader = new XUtilsImageLoader(mContext);
		builder.setView(textEntryView);
		ad = builder.create();
	}

	public void show(List<NoticeBean> notices){
        mListData = notices;
        notice_lv.setAdapter(new NoticeAdapter());
		ad.show();
	}

	@Override
	public void onClick(View v) {
		// hide() hides the window without dismissing the dialog. It runs before the switch, so
		// both actions close it.
		ad.hide();
		switch (v.getId()){
			case R.id.dialog_notice_ok:
				// Only a checked box records the time; OK with the box unchecked behaves like
				// cancel.
				if(notice_checkbox.isChecked()){
					// The stored value is the decimal string of Utils.getCurrentStamp().
					PLPLocalStorage.getSington().newSavebyKey(mContext, "noticeTime", String.valueOf(Utils.getCurrentStamp()));
				}
				break;
		}
	}

    public class NoticeAdapter extends BaseAdapter {

        private ViewHolder viewHolder;

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_dialog_notice, null);
                viewHolder = new ViewHolder();
				viewHolder.detail = (TextView) convertView.findViewById(R.id.item_notice_details);
				viewHolder.title = (TextView) convertView.findViewById(R.id.item_notice_title);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_notice_icon);
				// The whole row view is kept so its click handler can be replaced on each bind.
				viewHolder.bg = convertView;
                convertView.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Final so that the row's click handler opens the notice bound at this moment, not
            // whichever notice a recycled view shows later.
            final NoticeBean nt = mListData.get(position);
            viewHolder.detail.setText(nt.content);
            viewHolder.title.setText(nt.title);
			// The image is shown only when url is non-null, non-empty and not the literal text
			// "null". The url is appended to XNRNetworkManager.SERVER_IP to form the address the
			// loader fetches.
			if(nt.url != null && !nt.url.equals("") && !nt.url.equals("null")){
				viewHolder.icon.setVisibility(View.VISIBLE);
				loader.display(viewHolder.icon, XNRNetworkManager.SERVER_IP + nt.url);
			}else{
				// GONE also clears the image space on a recycled row that showed an image before.
				viewHolder.icon.setVisibility(View.GONE);
			}
			viewHolder.bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new detail dialog is built on every tap.
					PopNoticeInfo popNoticeInfo = new PopNoticeInfo(mContext);
					popNoticeInfo.setData(nt);
					popNoticeInfo.show();
				}
			});
            return convertView;
        }

        public class ViewHolder {
            public TextView detail, title;
			public ImageView icon;
			public View bg;
        }

    }
}
