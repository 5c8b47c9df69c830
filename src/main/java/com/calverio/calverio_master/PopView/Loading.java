/*
 * Full-screen, focusable popup that plays a frame animation while work is in progress. The
 * constructor inflates the layout, sizes the window to match the parent in both directions, and
 * starts the AnimationDrawable found as the image's background. hide() simply dismisses the popup.
 */
package com.calverio.calverio_master.PopView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calverio.calverio_master.R;

public class Loading extends PopupWindow {
	private Context context;
	private LayoutInflater inflate;

	public Loading(Context context) {
		inflate = LayoutInflater.from(context);
		View popupWindow_view = inflate.inflate(R.layout.customprogressdialog,
				null);
		setContentView(popupWindow_view);

		// 设置popview的宽和高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);

		// The cast needs the layout to give this image an AnimationDrawable background; any other
		// drawable throws a ClassCastException here.
		ImageView imageView = (ImageView) popupWindow_view
				.findViewById(R.id.loadingImageView);
		// 获取imageview上的动画背景
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		// 开始动画
		animationDrawable.start();

		// background color
		// A background drawable is set so the popup can be dismissed by outside touches and back
		// on older platforms.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.setTouchable(true);

	}

	public void hide() {
		this.dismiss();
	}

}
