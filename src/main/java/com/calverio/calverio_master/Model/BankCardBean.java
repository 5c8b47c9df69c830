package com.calverio.calverio_master.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardBean implements Serializable{
    public String name;
    public String no;
    public String id;

    /**
     * Builds one card per element of the "data" array, reading "open_bank", "card_no" and "id".
     */
    public List< BankCardBean > translationData( String responseString ) {
        List< BankCardBean > list = new ArrayList<>();

        try {
            // Malformed JSON, or a reply without a "data" array such as an error reply, is only
            // logged, and the list built so far (possibly empty) is returned.
            JSONObject object = new JSONObject( responseString );
            JSONArray dataArray = object.getJSONArray("data");
            for( int i = 0; i < dataArray.length(); i ++ ){
                JSONObject itemObject = dataArray.optJSONObject( i );
                BankCardBean infoBean = new BankCardBean();
                infoBean.name = itemObject.optString( "open_bank" );
                infoBean.no = itemObject.optString( "card_no" );
                infoBean.id = itemObject.optString( "id" );

                list.add( infoBean );
            }
        } catch ( JSONException e ){
            e.printStackTrace();
        }

        return list;
    }
}
