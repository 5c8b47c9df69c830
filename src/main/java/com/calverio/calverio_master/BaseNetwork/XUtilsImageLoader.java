package com.calverio.calverio_master.BaseNetwork;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Loads pictures from an address into image views through xUtils' BitmapUtils.
 */
public class XUtilsImageLoader {

    private BitmapUtils bitmapUtils;

    /**
     * Each loader makes its own BitmapUtils; loaders do not share one.
     */
    public XUtilsImageLoader(Context context) {
        bitmapUtils = new BitmapUtils(context);
    }

    public void display(ImageView imageView, String url) {
        bitmapUtils.display(imageView, url);
    }
}
