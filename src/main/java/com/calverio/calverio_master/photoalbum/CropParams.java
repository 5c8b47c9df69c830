package com.calverio.calverio_master.photoalbum;

import android.net.Uri;

/**
 * Where a taken or picked picture is cropped to, and the crop's size. uri is left null here (there
 * is no context yet); BasePhotoCropActivity.onCreate points it at a file in the app's cache dir.
 */
public class CropParams {

    public Uri uri;

    /**
     * Defaults: a square crop scaled to 300 by 300 pixels.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;
}
