/*
 * Holds one money record, parsed in the constructor from the "data" object of a JSON reply, with
 * every field read as a string. A missing key becomes an empty string through optString. If the
 * JSON is malformed, the error is only logged and every field stays null.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyResultBean implements Serializable{
    public String money;
    public String wid;
    public String bank_no;
    public String order_no ;
    public String createtime;
    public String id;
    public String truename;
    public String type;
    public String status;
    public String poundage;

    public MoneyResultBean( String respond ){
        try {
            JSONObject object = new JSONObject( respond );
            JSONObject optObject = object.optJSONObject( "data" );
            this.money = optObject.optString( "money" );
            this.wid = optObject.optString( "wid" );
            this.bank_no = optObject.optString( "bank_no" );
            this.order_no = optObject.optString( "order_no" );
            this.createtime = optObject.optString( "createtime" );
            this.id = optObject.optString( "id" );
            this.truename = optObject.optString( "truename" );
            this.type = optObject.optString( "type" );
            this.status = optObject.optString( "status" );
            this.poundage = optObject.optString( "poundage" );

        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }
}
