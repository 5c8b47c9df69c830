/*
 * Serializable plain record holding only a string id and a name.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class ParentOrder implements Serializable {
	public String id;

	public String name;
}
