/*
 * PersonInfo declares no fields or methods and holds no state.
 */
package com.calverio.calverio_master.Model;

public class PersonInfo {

}
