/*
 * Shows a notice in a dialog with a title, body text and an optional image. The constructor
 * inflates the layout and builds the dialog once. setData fills the views from a NoticeBean and
 * show displays the dialog, so call setData before show for the content to appear.
 */
package com.calverio.calverio_master.PopView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XUtilsImageLoader;
import com.calverio.calverio_master.Model.NoticeBean;
import com.calverio.calverio_master.R;

public class PopNoticeInfo {

	private AlertDialog ad;

	private LayoutInflater mInflater;
	
	private Context mContext;
	
	private TextView title;
	
	private ImageView icon;
	
	private TextView content;
	
	private XUtilsImageLoader loader;
	
	public PopNoticeInfo(Context context) {
		mContext = context;

		mInflater = LayoutInflater.from(mContext);
		View textEntryView = mInflater.inflate(R.layout.dialog_notice_info, null);
		title = (TextView) textEntryView.findViewById(R.id.title);
		icon = (ImageView) textEntryView.findViewById(R.id.icon);
		content = (TextView) textEntryView.findViewById(R.id.content);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		loader = new XUtilsImageLoader(mContext);
		builder.setView(textEntryView);
		ad = builder.create();
	}
	
	public void setData(NoticeBean nt){
		title.setText(nt.title);
		content.setText(nt.content);
		// The literal string "null" is treated the same as a missing url, so such a notice hides
		// the icon instead of requesting a bad address.
		if (nt.url==null || nt.url.equals("") || nt.url.equals("null")) {
			icon.setVisibility(View.GONE);
		}else {
			icon.setVisibility(View.VISIBLE);
			// The notice url is relative, so it is appended to the server address to form the
			// image address.
			loader.display(icon, XNRNetworkManager.SERVER_IP+nt.url);
		}
	}
	
	public void show(){
		this.ad.show();
	}
}
