/*
 * Serializable grouping of the brand, format and part lists that ElectricSort builds under each
 * sort entry.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;
import java.util.List;

public class ElectricMiddle implements Serializable {
	public List< ElectricBrand > brandListe ;
	public List< ElectricFormat > formatList ;
	public List< ElectricPart > partList ;
}
