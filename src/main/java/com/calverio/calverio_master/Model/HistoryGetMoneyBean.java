/*
 * Serializable record of one money history entry, with every value kept as the string that
 * HistoryParentGetMoneyBean reads from the reply.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class HistoryGetMoneyBean implements Serializable{

    public String id;
    public String order_no;
    public String status ;
    public String type;
    public String createtime;
    public String bank_no;
    public String poundage;
    public String name;

    public String shopinfo;
    public String shopmoney;  //可提现
    public String submoney;   //不可提现
    public String money; //总共

    public String newmoney;

    public String remark; //备注

}
