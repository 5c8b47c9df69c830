/*
 * Third registration step: receives the field map from the previous step, builds a two-column grid
 * of check boxes from the cached "typelist" skills, and lets the user pick a city and then an area
 * from the cached "citylist" JSON through PopSheet pickers. sexButtonClick receives each pick and
 * updates the labels and the city/area fields. On next step the label texts, the selected skill
 * ids, a fixed source value and a device token are added to the map, which is then passed to
 * ActivityRegisterFourth. onCreate must run initData, then initView, then setData, because the
 * grid needs both the skill list and its container view.
 */
package com.calverio.calverio_master.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;
import com.calverio.calverio_master.Model.ParentOrder;
import com.calverio.calverio_master.PopView.PopSheet;
import com.calverio.calverio_master.R;
import com.calverio.calverio_master.Utils.ToastUtil;
import com.calverio.calverio_master.Utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegisterThird extends BaseActivity implements View.OnClickListener,
    PopSheet.SexPickerClickListener {
  private TextView third_server_city, third_server_area;
  private Button third_back_btn, third_server_next_step;
  LinearLayout third_skill_rl;
  Map<String, String> map;
  /**
   * Order matters: check box i in mCheckBoxes always corresponds to skills.get(i), and the
   * next-step handler relies on this to map checked boxes back to ids.
   */
  private List<ParentOrder> skills;
  /**
   * Set only by sexButtonClick; city stays null until a city is picked, which the area click
   * handler checks.
   */
  private String city, area;
  private List<CheckBox> mCheckBoxes;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activity_register_third);
    initData();
    initView();
    setData();
  }

  private void setData() {
    mCheckBoxes = new ArrayList<>();
    if (!skills.isEmpty()) {
      int total = skills.size();
      // two check boxes per row
      int rowCount = total % 2 == 0 ? total / 2 : (total / 2) + 1;
      for (int index = 0; index < rowCount; index++) {
        RelativeLayout.LayoutParams rowParam = new RelativeLayout.LayoutParams(RelativeLayout
            .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout rl = new LinearLayout(this);
        rl.setOrientation(LinearLayout.HORIZONTAL);
        rl.setLayoutParams(rowParam);
        // The left box shows skill index*2, and its tag stores that index.
        if (total > index * 2) {
          CheckBox checkBox = new CheckBox(this);
          checkBox.setText(skills.get(index * 2).name);
          checkBox.setTag(index * 2);
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
          layoutParams.weight = 1;
          checkBox.setLayoutParams(layoutParams);
          rl.addView(checkBox);
          mCheckBoxes.add(checkBox);
        }
        // Added only if that skill exists; with an odd total, the last row's single box takes the
        // whole row through its weight of 1.
        if (total > index * 2 + 1) {
          CheckBox checkBox = new CheckBox(this);
          checkBox.setText(skills.get(index * 2 + 1).name);
          checkBox.setTag(index * 2 + 1);
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
          layoutParams.weight = 1;
          checkBox.setLayoutParams(layoutParams);
          rl.addView(checkBox);
          mCheckBoxes.add(checkBox);
        }
        rl.setLayoutParams(rl.getLayoutParams());
        third_skill_rl.addView(rl);
        third_skill_rl.setLayoutParams(third_skill_rl.getLayoutParams());
      }
    }
  }

  private void initView() {
    third_server_city = (TextView) findViewById(R.id.third_server_city);
    third_server_city.setOnClickListener(this);
    third_server_area = (TextView) findViewById(R.id.third_server_area);
    third_server_area.setOnClickListener(this);
    third_server_next_step = (Button) findViewById(R.id.third_server_next_step);
    third_server_next_step.setOnClickListener(this);
    third_skill_rl = (LinearLayout) findViewById(R.id.third_skill_rl);
    third_back_btn = (Button) findViewById(R.id.third_back_btn);
    third_back_btn.setOnClickListener(this);
  }

  private void initData() {
    Intent intent = getIntent();
    map = (Map<String, String>) intent.getSerializableExtra("data");
    skills = getSkill();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_activity_register_third, menu);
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
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.third_back_btn:
        finish();
        break;
      case R.id.third_server_city:
        // The city list is parsed again from local storage on each click.
        List<String> citys = getCity();
        if (citys.isEmpty()) {
          ToastUtil.show(ActivityRegisterThird.this, R.string.city_empty_err);
        } else {
          PopSheet popSheet = new PopSheet(ActivityRegisterThird.this);
          popSheet.setData(citys, 0);
          popSheet.setListener(ActivityRegisterThird.this);
          popSheet.show();
        }
        break;
      case R.id.third_server_area:
        if (city==null||city.equals("请选择")) {
          ToastUtil.show(ActivityRegisterThird.this,R.string.city_no_city);
        } else {
          // An unknown city returns an empty list, so the empty-list toast also covers that case.
          List<String> areas = getAreas(city);
          if (areas.isEmpty()) {
            ToastUtil.show(ActivityRegisterThird.this, R.string.city_empty_err);
          } else {
            PopSheet popSheet = new PopSheet(ActivityRegisterThird.this);
            popSheet.setData(areas, 1);
            popSheet.setListener(ActivityRegisterThird.this);
            popSheet.show();
          }
        }
        break;
      case R.id.third_server_next_step:
        // These locals shadow the fields and read the label texts instead. After a new city is
        // picked, the area label is reset to the placeholder tested here, so a new area must be
        // chosen.
        String city = third_server_city.getText().toString();
        String area = third_server_area.getText().toString();
        if (city.equals("选择城市") || area.equals("选择区") || area.equals("请选择")) {
          ToastUtil.show(ActivityRegisterThird.this, R.string.choose_city_empty);
        } else {
          map.put("cityname", city);
          map.put("areaname", area);
          String skill = "";
          CheckBox checkBox;
          // The boxes were added in skill order, so index i selects the matching skill id.
          for (int i = 0; i < mCheckBoxes.size(); i++) {
            checkBox = mCheckBoxes.get(i);
            if (checkBox.isChecked()) {
              skill = skill + skills.get(i).id;
              skill += ",";
            }
          }
          if (skill.equals("")) {
            ToastUtil.show(ActivityRegisterThird.this, R.string.choose_skill_empty);
          } else {
            // Drops the trailing comma: checking ids "3" and "7" builds "3,7," and stores "3,7".
            skill = skill.substring(0, skill.length() - 1);
            map.put("skillids", skill);
            map.put("source", "2");
            // Joins the device MAC address, IMEI, OS version and app version name with "|".
            String token = Utils.getMacAddress(this)
                + "|" + Utils.getIMEI(this)
                + "|" + Utils.getOSVersion()
                + "|" + Utils.getVersionName(this);
            map.put("token", token);
            Intent intent = new Intent();
            intent.putExtra("data", (Serializable) map);
            intent.setClass(ActivityRegisterThird.this, ActivityRegisterFourth.class);
            startActivity(intent);
          }
        }
        break;
    }
  }

  private List<String> getCity() {
    List<String> list = new ArrayList<>();
    // An empty stored value gives an empty list; a parse error logs the exception and returns the
    // names read so far.
    String citydata = PLPLocalStorage.getSington().getStringByKey(ActivityRegisterThird.this, "citylist");
    if (!citydata.equals("")) {
      try {
        JSONArray jsonArray = new JSONArray(citydata);
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject = jsonArray.optJSONObject(i);
          list.add(jsonObject.optString("city_name"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  private List<String> getAreas(String city) {
    List<String> list = new ArrayList<>();
    String citydata = PLPLocalStorage.getSington().getStringByKey(ActivityRegisterThird.this, "citylist");
    if (!citydata.equals("")) {
      try {
        JSONArray jsonArray = new JSONArray(citydata);
        JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
          jsonObject = jsonArray.optJSONObject(i);
          // Only the first entry with a matching city_name is used; its "child" array supplies the
          // area names.
          if (city.equals(jsonObject.optString("city_name"))) {
            JSONArray childs = jsonObject.optJSONArray("child");
            for (int index = 0; index < childs.length(); index++) {
              list.add(childs.optJSONObject(index).optString("area_name"));
            }
            return list;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  private List<ParentOrder> getSkill() {
    List<ParentOrder> list = new ArrayList<ParentOrder>();
    // Each array entry becomes a ParentOrder holding its id and name, in array order, which fixes
    // the check-box order in setData.
    String data = PLPLocalStorage.getSington().getStringByKey(ActivityRegisterThird.this, "typelist");
    ParentOrder parentOrder;
    if (!data.equals("")) {
      try {
        JSONArray jsonArray = new JSONArray(data);
        for (int i = 0; i < jsonArray.length(); i++) {
          parentOrder = new ParentOrder();
          JSONObject jsonObject = jsonArray.optJSONObject(i);
          parentOrder.id = jsonObject.optString("id");
          parentOrder.name = jsonObject.optString("name");
          list.add(parentOrder);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  public void sexButtonClick(int index, String data) {
    // index is the second argument passed to PopSheet.setData: 0 for the city sheet and 1 for the
    // area sheet.
    if (index == 0) {
      city = data;
      third_server_city.setText(city);
      // A new city invalidates the earlier area, so the area label returns to the placeholder.
      third_server_area.setText("请选择");
    } else if (index == 1) {
      area = data;
      third_server_city.setText(city);
      third_server_area.setText(area);
    }
  }
}
