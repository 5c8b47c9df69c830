/*
 * Serializable plain holder of one address entry's text fields (address, areaname, cityname, name,
 * proname, tel) and integer codes.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;

public class AddressInfoBean implements Serializable{
    public String address;
    public String areaname;
    public String cityname;
    public int    iid;
    public String name;
    public String proname;
    public int    sex;
    public int    status;
    public String tel;
    public int    vip;
}
