/*
 * Fills this bean's withdrawal summary fields from the "data" object of a JSON reply and returns
 * the same instance, so the call can be chained after construction. Malformed JSON is only logged
 * and leaves the fields as they were.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyBean implements Serializable{
    public String totalmoney; //总可提现金额
    public String maxmoney;   //单笔
    public int    number;     //提现次数
    public String datetime;   //上次提现时间
    public String time;       //时间戳

    public GetMoneyBean translation( String respond ){
        try {
            JSONObject object = new JSONObject( respond );
            JSONObject dataOb = object.optJSONObject( "data" );
            totalmoney = dataOb.optString( "totalmoney" );
            maxmoney = dataOb.optString( "maxmoney" );
            number = dataOb.optInt( "number" );
            datetime = dataOb.optString( "datetime" );
            time = dataOb.optString( "time" );

        } catch ( JSONException e ){
            e.printStackTrace();
        }

        return this;
    }
}
