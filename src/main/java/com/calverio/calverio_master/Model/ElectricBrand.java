/*
 * Serializable id and name pair for one brand entry, filled by ElectricSort.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class ElectricBrand implements Serializable {
	public String id;
	public String name;
}
