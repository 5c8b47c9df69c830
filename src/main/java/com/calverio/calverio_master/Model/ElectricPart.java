/*
 * Serializable id and name pair for one part entry, filled by ElectricSort.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class ElectricPart implements Serializable {
	public String id;
	public String name;
}
