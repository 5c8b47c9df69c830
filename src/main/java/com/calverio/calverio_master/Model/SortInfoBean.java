/*
 * Builds one node of a three-level tree from a JSON object. The constructor reads the top-level
 * fields, then turns each element of "child" into a MiddleInfoBean and each element of that
 * middle's own "child" array into a ChildInfoBean. The result is a SortInfoBean holding a list of
 * MiddleInfoBean, each holding a list of ChildInfoBean.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortInfoBean implements Serializable{
    public int             iid;
    public String          name;
    public String          url;          //图片
    public String          indexurl;     //图标
    public String          color;        //图片背景颜色
    public String          remark;
    /**
     * The list is created at declaration, so it exists before parsing starts and every path out of
     * the constructor sees a list.
     */
    public List<MiddleInfoBean> child = new ArrayList<>();

    public SortInfoBean( JSONObject jsonObject ){
        try{
            iid = jsonObject.optInt( "id" );
            name = jsonObject.optString( "name" );
            url = jsonObject.optString( "url" );
            indexurl = jsonObject.optString( "indexurl" );
            color = jsonObject.optString( "color" );
            remark = jsonObject.optString("remark");

            // getJSONArray throws when "child" is missing, so that case is logged and leaves child
            // empty. Inner middles without "child" get an empty child list.
            JSONArray jsonArray = jsonObject.getJSONArray( "child" );
            for( int i=0; i<jsonArray.length();i++ ){
                // getJSONObject throws if an element is not an object; the catch then ends parsing
                // and keeps the middles added so far.
                JSONObject ob = jsonArray.getJSONObject( i );
                MiddleInfoBean middleInfoBean = new MiddleInfoBean();
                middleInfoBean.id = ob.optInt( "id" );
                middleInfoBean.tid = ob.optInt( "tid" );
                middleInfoBean.name = ob.optString( "name" );
                middleInfoBean.type = ob.optInt( "type" );

                middleInfoBean.child = new ArrayList<>();
                JSONArray chi = ob.optJSONArray( "child" );
                for( int j=0; chi!=null && j<chi.length(); j++ ){
                    JSONObject obj = chi.getJSONObject( j );
                    ChildInfoBean childInfoBean = new ChildInfoBean();
                    childInfoBean.id = obj.optInt( "id" );
                    childInfoBean.name = obj.optString( "name" );
                    childInfoBean.money = obj.optString( "money" );
                    childInfoBean.paytype = obj.optInt( "paytype" );
                    childInfoBean.url = obj.optString( "url" );
                    childInfoBean.remark = obj.optString( "remark" );
                    childInfoBean.active_money = obj.optString( "active_money" );
                    childInfoBean.active_url = obj.optString( "active_url" );
                    // tid records the middle's index within this bean's child list rather than a
                    // value from the JSON; for example, the leaves of the second middle get tid 1.
                    childInfoBean.tid = i;
                    childInfoBean.section = false;
                    // mid_id comes from the leaf's own childtypeid key, not from the middle's id.
                    childInfoBean.mid_id = obj.optInt( "childtypeid" );

                    middleInfoBean.child.add( childInfoBean );
                }
                child.add( middleInfoBean );
            }
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }
}
