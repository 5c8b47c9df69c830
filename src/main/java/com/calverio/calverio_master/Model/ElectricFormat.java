/*
 * Serializable id and name pair for one format entry, filled by ElectricSort.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class ElectricFormat implements Serializable {
	public String id;
	public String name;
}
