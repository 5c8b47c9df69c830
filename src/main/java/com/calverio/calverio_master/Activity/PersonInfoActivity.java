/*
 * Edits the profile photo, age group and gender. Rows on the page open one of two overlays: a
 * photo sheet offering camera, album or cancel, and a PickerView filled from the ages or sexs
 * array. The isAges flag tells the picker's select listener which TextView to update, and a choice
 * is written at once, so the picker's confirm and cancel buttons only close it. Cropping runs
 * through the BasePhotoCropActivity callbacks, which share mCropParams with this class. The back
 * key closes an open overlay before it leaves the screen.
 */
package com.calverio.calverio_master.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calverio.calverio_master.PickerView.PickerView;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.photoalbum.BasePhotoCropActivity;
import com.calverio.calverio_master.photoalbum.CropHelper;
import com.calverio.calverio_master.photoalbum.CropParams;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends BasePhotoCropActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Photo source sheet. It is shown by the icon row and hidden by any of its buttons or by back.
     */
    private View sheet_v;
    private Button cancel_btn;
    private Button album_btn;
    private Button camera_btn;
    private View personinfo_icon_rl;
    /**
     * Container for the picker and its confirm and cancel buttons.
     */
    private View pickView;
    private View personinfo_age_rl;
    private ImageView personinfo_icon_iv;
    private PickerView picker;
    private TextView personinfo_age_tv;
    private List<String> list;
    private Button pickerview_yes_btn;
    private Button pickerView_cancel_btn;
    private View personinfo_sex_rl;
    private TextView personinfo_sex_tv;
    private Button personinfo_back_btn;

    /**
     * Eight age groups, from newest to oldest. The picker shows them in this order.
     */
    private String[] ages = {"00后", "90后", "80后", "70后", "60后" ,"50后" ,"40后" ,"30后",};
    private String[] sexs = {"男","女","你猜"};
    /**
     * Set by the age and gender rows just before the picker is filled. It routes the next
     * selection to the age label when true and to the gender label when false.
     */
    private boolean isAges = true;
    PopupWindow popupWindow;
    /**
     * One instance serves the whole screen. Its uri is both where the capture is sent and the file
     * decoded in onPhotoCropped.
     */
    CropParams mCropParams = new CropParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initView();
        initData();

    }

    private void initData() {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < 10; i++ ){
            data.add("0"+i);
        }
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Runs on each selection, so the label changes before the user presses confirm.
                if(isAges){
                    personinfo_age_tv.setText(text);
                }else{
                    personinfo_sex_tv.setText(text);
                }

            }
        });
    }

    /**
     * initView runs before initData, because initData uses the picker bound here.
     */
    private void initView() {
        sheet_v = findViewById(R.id.sheet_v);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        album_btn = (Button) findViewById(R.id.album_btn);
        album_btn.setOnClickListener(this);
        camera_btn = (Button) findViewById(R.id.camera_btn);
        camera_btn.setOnClickListener(this);
        pickView = findViewById(R.id.pickerView);
        personinfo_icon_rl = findViewById(R.id.personinfo_icon_rl);
        personinfo_icon_rl.setOnClickListener(this);
        personinfo_age_rl = findViewById(R.id.personinfo_age_rl);
        personinfo_age_rl.setOnClickListener(this);
        personinfo_icon_iv = (ImageView) findViewById(R.id.personinfo_icon_iv);
        picker = (PickerView) findViewById((R.id.picker));
        personinfo_age_tv = (TextView) findViewById(R.id.personinfo_age_tv);
        personinfo_sex_tv = (TextView) findViewById(R.id.personinfo_sex_tv);
        pickerview_yes_btn = (Button) findViewById(R.id.pickerview_yes_btn);
        pickerview_yes_btn.setOnClickListener(this);
        pickerView_cancel_btn = (Button) findViewById(R.id.pickerView_cancel_btn);
        pickerView_cancel_btn.setOnClickListener(this);
        personinfo_sex_rl = findViewById(R.id.personinfo_sex_rl);
        personinfo_sex_rl.setOnClickListener(this);

        personinfo_back_btn = (Button) findViewById(R.id.personinfo_back_btn);
        personinfo_back_btn.setOnClickListener(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_person_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first position opens the photo sheet. Other positions do nothing.
        if(position == 0)
        {
            sheet_v.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.personinfo_back_btn:
                finish();
                break;
            case R.id.personinfo_icon_rl:

                sheet_v.setVisibility(View.VISIBLE);

                break;
            case R.id.personinfo_sex_rl:
                // The flag has to be set before the picker shows, so that selections go to the
                // gender label.
                isAges = false;
                pickViewSetData(sexs);
                pickView.setVisibility(View.VISIBLE);
                break;
            case R.id.personinfo_age_rl:
                isAges = true;
                pickViewSetData(ages);
                pickView.setVisibility(View.VISIBLE);
                break;
            case R.id.camera_btn:
                sheet_v.setVisibility(View.GONE);
                // BasePhotoCropActivity handles both request codes: it crops the camera picture and
                // reports the crop.
                startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri), CropHelper.REQUEST_CAMERA);
                break;
            case R.id.album_btn:
                sheet_v.setVisibility(View.GONE);
                // Gallery picks go straight to the crop request code, with mCropParams giving the
                // output settings.
                startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.REQUEST_CROP);
                break;
            case R.id.cancel_btn:
                sheet_v.setVisibility(View.GONE);
                break;
            case R.id.pickerview_yes_btn:
                // The chosen value is already written by the select listener, so confirm only
                // closes the picker, the same as cancel.
                pickView.setVisibility(View.GONE);
                break;
            case R.id.pickerView_cancel_btn:
                pickView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Copies the array into a new list, so that the picker never holds the ages or sexs array
     * itself.
     */
    private void pickViewSetData(String[] datas) {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < datas.length; i++ ){
            data.add(datas[i]);
        }
        picker.setData(data);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {

        Toast.makeText(this, "Photo cropped!" + uri.getPath(),
                Toast.LENGTH_LONG).show();
        // Decodes from mCropParams.uri, the file the crop was written to, and not from the uri
        // argument.
        personinfo_icon_iv.setImageBitmap(CropHelper.decodeUriAsBitmap(this,mCropParams.uri) );
    }

    @Override
    public void onCropCancel() {
        Toast.makeText(this, "Crop canceled!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCropFailed(String message) {
        Toast.makeText(this, "Crop failed:" + message, Toast.LENGTH_LONG).show();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts. Held-key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The sheet is checked before the picker, and each press closes one overlay. The
            // screen closes only when neither overlay is open.
            if (sheet_v.getVisibility() == View.VISIBLE) {
                sheet_v.setVisibility(View.GONE);
                return true;
            }else  if (pickView.getVisibility() == View.VISIBLE) {
                pickView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
