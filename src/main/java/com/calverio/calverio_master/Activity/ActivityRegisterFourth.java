/*
 * Collects two photos and completes registration. Tapping a grid slot records its index in
 * photoPosition and opens an image picker, and the picked image is uploaded. The upload answer
 * writes the server url into urls, for the request, and the same url prefixed with SERVER_IP into
 * images, for display. Submit goes ahead only when both urls are filled; it then adds them to the
 * map from the earlier steps and registers. The register answer leads to a success dialog, the
 * error screen or a toast.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.calverio.calverio_master.Adaptor.ResgisterFourthAdapter;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkListener;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkManager;
import com.calverio.calverio_master.BaseNetwork.XNRNetworkType;
import com.calverio.calverio_master.PopView.PopNoData;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.Constant;
import com.calverio.calverio_master.Utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Last registration step: the ID card's front and back photos are uploaded, then the whole
 * "data" map is registered.
 */
public class ActivityRegisterFourth extends BaseActivity implements View.OnClickListener, XNRNetworkListener {

    /**
     * The request code that ties onActivityResult to the picker started from the grid.
     */
    private static final int PICK_IMAGE = 1;

    private GridView fourth_grid;
    private Button fourth_submit_btn, fourth_back_btn;

    private Map<String, String> map;
    /** What the grid shows: "" for an empty slot, else the picture's full address. */
    private List<String> images = new ArrayList<>();
    /** The server's url of each slot's picture, "" while the slot is empty. */
    private String[] urls = new String[]{"", ""};
    /**
     * The index of the slot tapped last. The upload answer is written to whichever slot this names
     * when the answer arrives.
     */
    private int photoPosition;
    private ResgisterFourthAdapter adapter;
    private XNRNetworkManager xnrNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_register_fourth);
        xnrNetworkManager = XNRNetworkManager.getInstance();
        // The map under the "data" key that ActivityRegisterFirst first wrote; the cast is
        // unchecked.
        map = (Map<String, String>) getIntent().getSerializableExtra("data");
        // Two empty entries give the grid its two slots, and their indexes match those of urls.
        images.add("");
        images.add("");
        initView();
    }

    private void initView() {
        fourth_grid = (GridView) findViewById(R.id.fourth_grid);
        adapter = new ResgisterFourthAdapter(this, images);
        adapter.setResgisterImageClickListener(new ResgisterFourthAdapter.ResgisterImageClickListener() {
            @Override
            public void onImageClick(View v, int position) {
                photoPosition = position;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        fourth_grid.setAdapter(adapter);
        fourth_submit_btn = (Button) findViewById(R.id.fourth_submit_btn);
        fourth_submit_btn.setOnClickListener(this);
        fourth_back_btn = (Button) findViewById(R.id.fourth_back_btn);
        fourth_back_btn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, uploads nothing and leaves the slot as it was.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            xnrNetworkManager.uploadPhoto(this, data.getData(), new HashMap<String, String>(), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fourth_back_btn:
                finish();
                break;
            case R.id.fourth_submit_btn:
                // Both slots must hold a server url before the register request is sent.
                if (urls[0].equals("") || urls[1].equals("")) {
                    ToastUtil.show(this, Constant.UPLOADIMG);
                } else {
                    // Slot 0 comes first: urls "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
                    map.put("photos", urls[0] + "," + urls[1]);
                    xnrNetworkManager.register(this, map, this);
                }
                break;
        }
    }

    @Override
    public void onFinish(String respond, XNRNetworkType type) {
        String code = xnrNetworkManager.getCode(respond);
        if (type == XNRNetworkType.UPLOADING_PHOTO) {
            // A failed upload changes nothing, so the slot stays empty and submit keeps refusing.
            if (code.equals("0")) {
                try {
                    String url = new JSONObject(respond).getJSONObject("data").getString("url");
                    urls[photoPosition] = url;
                    // The request keeps the bare url while the grid gets the full address;
                    // notifyDataSetChanged makes the adapter redraw from images.
                    images.set(photoPosition, XNRNetworkManager.SERVER_IP + url);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == XNRNetworkType.REGISTER) {
            if (code.equals("0")) {
                PopNoData popNoData = new PopNoData(this);
                popNoData.setData(Constant.LOGIN_SUC);
                popNoData.setOneButton();
                popNoData.setButton("确定");
                popNoData.setPopNoDataClickLitener(new PopNoData.PopNoDataClickLitener() {
                    @Override
                    public void PopNoDataClick(View view, int tag) {
                        Intent intent = new Intent(ActivityRegisterFourth.this, LoginActivity.class);
                        // CLEAR_TOP closes every screen above an existing LoginActivity in the
                        // task, so the registration steps are not left behind on back.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                popNoData.show();
            } else if (code.equals("2001")) {
                Intent intent = new Intent();
                intent.putExtra("code", 10060);
                intent.setClass(this, ActivityRegisterError.class);
                startActivity(intent);
            } else if (code.equals("2002")) {
                ToastUtil.show(this, Constant.REPEAT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xnrNetworkManager.destroyNetwork(this);
    }
}
