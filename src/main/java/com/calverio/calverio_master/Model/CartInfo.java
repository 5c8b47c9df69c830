/*
 * Serializable plain record of one cart line: typeid, midtypeid and childtypeid codes, count,
 * money, payment type, worker fields, name and is_self.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class CartInfo implements Serializable {
	public int typeid;

	public int midtypeid;

	public int childtypeid;
	
	public int count;

	public float money;

	//特殊价格
	public String paymoney;

	public int paytype;

	public int worker_no;

	public int workerlevel;

	public String name;

	public int is_self;

}
