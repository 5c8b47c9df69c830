/*
 * Serializable leaf of the tree that SortInfoBean fills from each middle entry's "child" array.
 * The string fields start as empty strings, so a bean that has not been filled holds "" rather
 * than null.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class ChildInfoBean implements Serializable{
    public int           id;
    public String        name = "";           //子类名称
    public String        money = "";          //对应服务or商品价格
    public String        url = "";            //图片
    public int           paytype;             //支付方式
    public String        remark = "";         // 描述
    public String        active_url = "";     //活动订单时图片
    public String        active_money = "";   //活动订单时价格
    public int           tid;                 //所属中间类的序号
    public boolean       section;             //是否是分段
    public int           mid_id;              //中间型 id
}
