/*
 * Parses a money history reply into the outmoney and inmoney totals plus a child list holding one
 * HistoryGetMoneyBean per element of data.child, with every value read as a string.
 * translationData fills the instance it is called on and returns that same instance.
 */
package com.calverio.calverio_master.Model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryParentGetMoneyBean implements Serializable{

    public String outmoney; //总共提现钱
    public String inmoney;  //总共分成钱

    public List< HistoryGetMoneyBean > child;

    // 没有明细记录时返回 null
    public HistoryParentGetMoneyBean translationData( String respond ) {
        Log.i("test",respond);
        try {
            JSONObject object = new JSONObject( respond );
            JSONObject optObject = object.optJSONObject( "data" );
            outmoney = optObject.optString( "outmoney" );
            inmoney = optObject.optString( "inmoney" );

            // child is reset to a new list before reading, so a second call replaces the earlier
            // entries rather than adding to them. In the empty case the totals are already set on
            // this object, even though null is returned.
            child = new ArrayList<>();
            JSONArray array = optObject.optJSONArray( "child" );
            if( array.length() == 0 ){
                return null;
            }
            for( int i = 0 ; i < array.length(); i ++ ){
                JSONObject itemObject = array.optJSONObject( i );
                HistoryGetMoneyBean item = new HistoryGetMoneyBean();
                item.id = itemObject.optString( "id" );
                item.order_no = itemObject.optString( "order_no" );
                item.status = itemObject.optString( "status" );
                item.type = itemObject.optString("type");
                item.createtime = itemObject.optString("createtime");
                item.bank_no = itemObject.optString("bank_no");
                item.poundage = itemObject.optString("poundage");
                item.name = itemObject.optString("name");
                item.shopinfo = itemObject.optString("shopinfo");
                item.shopmoney = itemObject.optString("shopmoney");
                item.submoney = itemObject.optString("submoney");
                item.money = itemObject.optString("money");
                item.newmoney = itemObject.optString("newmoney");
                item.remark = itemObject.optString( "remark" );

                child.add( item );
            }
        } catch ( JSONException e ){
            // Malformed JSON is only logged, and this is then returned with whatever fields were
            // set before the failure.
            e.printStackTrace();
        }
        return this;
    }
}
