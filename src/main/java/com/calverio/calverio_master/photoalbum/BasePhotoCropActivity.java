/*
 * Base screen for a camera-then-crop flow: onCreate gives the subclass's CropParams a default
 * output file, and onActivityResult turns a camera result into a crop request and a crop result
 * into one of the three callbacks. Both steps read params.uri from the same getCropParams() call
 * pattern, so they agree on one file only while that method keeps returning one object.
 */
package com.calverio.calverio_master.photoalbum;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calverio.calverio_master.Activity.BaseActivity;

import java.io.File;

/**
 * A screen that takes or picks a picture and crops it into getCropParams().uri. It handles the
 * camera (CropHelper.REQUEST_CAMERA) and crop (CropHelper.REQUEST_CROP) results and reports
 * through the abstract callbacks.
 */
public abstract class BasePhotoCropActivity extends BaseActivity {

    /**
     * Called in onCreate and again on every result; the default uri set in onCreate survives only
     * if this returns the same object each time, and null turns both steps off.
     */
    public abstract CropParams getCropParams();

    public abstract void onPhotoCropped(Uri uri);

    public abstract void onCropCancel();

    public abstract void onCropFailed(String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CropParams params = getCropParams();
        if (params != null && params.uri == null) {
            // Only a null uri is replaced, so a subclass's own target is kept; the default is
            // crop.jpg in the cache dir.
            params.uri = Uri.fromFile(new File(getCacheDir(), "crop.jpg"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropParams params = getCropParams();
        if (params == null) {
            return;
        }
        // Results for any other request code are left to super, which has already run.
        switch (requestCode) {
            case CropHelper.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Crop the taken picture into the same file.
                    try {
                        startActivityForResult(CropHelper.buildCropFromUriIntent(params),
                                CropHelper.REQUEST_CROP);
                    } catch (ActivityNotFoundException e) {
                        // Raised when no installed activity handles the crop action.
                        onCropFailed("no app can crop the picture");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    onCropCancel();
                } else {
                    onCropFailed("camera result " + resultCode);
                }
                break;
            case CropHelper.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    onPhotoCropped(params.uri);
                } else if (resultCode == RESULT_CANCELED) {
                    onCropCancel();
                } else {
                    onCropFailed("crop result " + resultCode);
                }
                break;
        }
    }
}
