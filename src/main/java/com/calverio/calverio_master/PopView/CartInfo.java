/*
 * Plain serializable record for one cart entry: a worker's name, count and cost, plus type ids, a
 * self-purchase flag, payment fields and level, all public and mutable.
 */
package com.calverio.calverio_master.PopView;

import java.io.Serializable;

public class CartInfo implements Serializable{
    public String name;             //工人名字
    public int count;               //工人数量
    public float money;             //工人所需费用
    public int worker_no;           //工人的id号
    public int typeid;              //大类的id号;
    public int childtypeid;

    public int is_self;             //是否为自购
    public String paymoney;         //非共享币支付价格;
    public int paytype;             //支付方式
    public int workerlevel;         //工人级别
    public int midtypeid;
}
