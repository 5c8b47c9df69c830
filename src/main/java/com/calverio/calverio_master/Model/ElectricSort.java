/*
 * Parses a reply that is a bare top-level JSON array, not wrapped in "data", into ElectricSort
 * objects. Each object carries an ElectricMiddle whose brand, format and part lists are filled
 * from that item's "child" object. translation builds only new objects and never touches the
 * fields of the instance it is called on, so it returns a fresh list.
 */
package com.calverio.calverio_master.Model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricSort implements Serializable {
	public String id;
	public String name;
	public ElectricMiddle child;

	public List< ElectricSort > translation( String respond ) {
		Log.i("test",respond);
		List< ElectricSort > list = new ArrayList<>();

		// A JSONException, such as a reply that is not a JSON array, is only logged, and the list
		// built up to that point is returned, possibly empty.
		try {
			JSONArray optArray = new JSONArray(respond);
			for( int i = 0; i < optArray.length(); i ++ ) {
				JSONObject itemOb = optArray.optJSONObject( i );
				ElectricSort item = new ElectricSort();
				item.id  = itemOb.optString("id");
				item.name = itemOb.optString( "name" );

				item.child = new ElectricMiddle();
				JSONObject middleOb = itemOb.optJSONObject( "child" );
				// All three lists are created before reading, so an item whose arrays are empty
				// still gets empty lists rather than null.
				item.child.brandListe = new ArrayList<>();
				item.child.formatList = new ArrayList<>();
				item.child.partList = new ArrayList<>();


				JSONArray brandArray = middleOb.optJSONArray( "brand" );
				JSONArray formatArray = middleOb.optJSONArray( "format" );
				JSONArray partArray = middleOb.optJSONArray( "part" );

				for( int k = 0; k < brandArray.length(); k ++ ){
					ElectricBrand brandItem = new ElectricBrand();
					JSONObject brandOb = brandArray.optJSONObject( k );
					brandItem.id = brandOb.optString( "id" );
					brandItem.name = brandOb.optString( "name" );

					item.child.brandListe.add( brandItem );
				}
				for( int k = 0; k < formatArray.length(); k ++ ){
					ElectricFormat formatItem = new ElectricFormat();
					JSONObject formatOb = formatArray.optJSONObject( k );
					formatItem.id = formatOb.optString( "id" );
					formatItem.name = formatOb.optString( "name" );

					item.child.formatList.add( formatItem );
				}
				for( int k = 0; k < partArray.length(); k ++ ){
					ElectricPart partItem = new ElectricPart();
					JSONObject partOb = partArray.optJSONObject( k );
					partItem.id = partOb.optString( "id" );
					partItem.name = partOb.optString( "name" );

					item.child.partList.add( partItem );
				}

				list.add( item );
			}

		} catch ( JSONException e ){
			e.printStackTrace();
		}

		return list;
	}
}
