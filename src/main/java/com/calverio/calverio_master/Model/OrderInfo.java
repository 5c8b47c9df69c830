/*
 * Maps one order JSON object onto an OrderInfo. It keeps the raw JSON text in jsonobjString, reads
 * the optional "sales" object for the sales contact, and turns each element of the "child" array
 * into a lighter OrderInfo that holds only sub-order fields. jsonObject2OrderInfo fills the
 * instance it is called on and returns it, so a caller can write new
 * OrderInfo().jsonObject2OrderInfo(obj).
 */
package com.calverio.calverio_master.Model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable{
	public String      cname;
	public String      name;
	public int         sex;
	public String      address;
	public int         source;
	public String      orderID;
	public String      orderTime;
	public int         runoutTime;       //预约日期
	public String      orderSegment;     //预约时间
	public int         orderLock;        //锁定状态
	public int         workerstatus;
	public String      remark;           //订单备注
	public String      phoneNum;
	public int         type;       //订单类型
	public int         payer;            //谁支付的
	public int         isbusiness;		// 公单还是个单
	public int         paystatus;
	public String      star;
	public int         paytype;
	public int         orderstatus;
	public int         canceltime;
	public int         completetime;
	public int         child_payer;
	public int         child_count;     //数量
	public float       child_pay_money;  //支付金额
	public float       child_money;      //现价
	public String      order_child_id;
	public String      child_type;       //订单小类型
	public String      child_name;       //订单小类的中文名
	public String      child_icon_url;   //小单的图片
	public int         child_order_status;
	public String      sales_no;   //销售编码
	public String truename; //销售名
	public String tel;//销售电话

	public String      sname;               //服务,商品名
	public String      url;                 //商品,服务的图片
	public int         vip;
	/**
	 * Children built by jsonObject2OrderInfo are OrderInfo objects themselves, and their own
	 * childrenOrders stays null.
	 */
	public List< OrderInfo > childrenOrders ;

	public int 	child_receive;

	public String  jsonobjString;

	public double lat;
	public double lng;
	public OrderInfo jsonObject2OrderInfo( JSONObject jsonObject ){
		Log.i("test",jsonObject.toString());
		try {
			// The raw text is stored first, so it is set even if later parsing fails.
			jsonobjString = jsonObject.toString();

			this.cname = jsonObject.optString( "name" );
			this.name = jsonObject.optString( "cname" );
			this.sex = jsonObject.optInt( "sex" );
			this.address = jsonObject.optString( "address" );
			this.orderID = jsonObject.optString( "order_no" );
			this.source = jsonObject.optInt( "source" );
			// optInt turns a numeric string such as "20" into 20, and any other value gives 0.
			this.runoutTime = jsonObject.optInt( "ydate" ); //预订日期
			this.orderSegment = jsonObject.optString( "ytime" );
			this.workerstatus = jsonObject.optInt( "workerstatus" );
			this.remark = jsonObject.optString( "remark" );
			this.phoneNum = jsonObject.optString( "tel" );

			this.orderLock = jsonObject.optInt( "lockstatus" );
			this.type = jsonObject.optInt( "typeid" );
			this.payer = jsonObject.optInt( "payer" );
			this.sname = jsonObject.optString( "sname" );
			this.url = jsonObject.optString( "url" );
			this.isbusiness = jsonObject.optInt( "isbusiness" );
			this.orderstatus = jsonObject.optInt( "status" );
			this.canceltime = jsonObject.optInt( "canceltime" );
			this.completetime = jsonObject.optInt( "completetime" );
			this.vip = jsonObject.optInt( "vip" );
			JSONObject sales = jsonObject.optJSONObject( "sales" );
			// The sales object is optional; without it, sales_no, truename and tel stay null.
			if( sales != null ) {
				this.sales_no = sales.optString( "sales_no" );
				this.truename = sales.optString( "truename" );
				this.tel = sales.optString( "tel" );
			}
			JSONArray childOrders = jsonObject.optJSONArray( "child" );
			// The list is created before the empty check, so an order with an empty child array
			// comes back with an empty list rather than null.
			childrenOrders = new ArrayList<>();
			if( childOrders.length() == 0 ) return this;
			for( int i = 0; i < childOrders.length(); i ++ ){
				OrderInfo info = new OrderInfo();
				JSONObject sub = (JSONObject) childOrders.get( i );
				info.orderID = sub.optString( "order_no" );
				info.order_child_id = sub.optString( "order_child_no" );
				info.child_count = sub.optInt( "count" );
				// paymoney and money arrive as strings and are parsed with Float.valueOf; for
				// example, "12.50" becomes 12.5f.
				info.child_pay_money = Float.valueOf(sub.optString( "paymoney" ));
				info.child_money = Float.valueOf(sub.optString( "money" ));
				info.paystatus = sub.optInt( "paystatus" );
				info.paytype = sub.optInt( "paytype" );
				info.child_payer = sub.optInt( "payer" );
				// Sub-orders get only these fields, and customer, address and date fields stay at
				// their defaults on each child.
				info.child_type = sub.optString( "childtype" );
				info.child_receive = sub.optInt( "is_receive" );
				info.child_icon_url = sub.optString( "url" );
				info.child_order_status = sub.optInt( "status" );
				info.star = sub.optString( "star" );

				this.childrenOrders.add( info );
			}
		} catch ( JSONException e ) {
			// A JSONException is only logged, and the partly filled object is returned.
			e.printStackTrace();
		}
		return this;
	}

	public String orderInfo2String(){
		return "";
	}

}
