/*
 * Parses the data.notice array of a JSON reply into a list of NoticeBean entries with title, url
 * and content strings. The method builds new beans and leaves the instance it is called on
 * untouched. The reply is logged before parsing, and a JSONException is only logged, so the
 * entries gathered so far are returned.
 */
package com.calverio.calverio_master.Model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBean implements Serializable {
    public String title;
    public String url;
    public String content;

    public List< NoticeBean > translationData( String respond ) {

        List< NoticeBean > list = new ArrayList<>();
        Log.i("test",respond);

        try{
            JSONObject object = new JSONObject( respond );
            JSONObject dataObject = object.optJSONObject( "data" );
            JSONArray array = dataObject.optJSONArray( "notice" );
            for( int i = 0; i < array.length(); i ++ ){
                JSONObject obj = array.optJSONObject( i );
                NoticeBean bean = new NoticeBean();
                bean.title = obj.optString( "title" );
                bean.url = obj.optString( "url" );
                bean.content = obj.optString( "content" );

                list.add( bean );
            }

        } catch ( JSONException e ){
            e.printStackTrace();
        }

        return list;
    }
}
