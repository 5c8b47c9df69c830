/*
 * Plain tree node with typeid, name and count strings and nested childs.
 */
package com.calverio.calverio_master.Model;

import java.util.List;

public class FilterBean{
    public String typeid;
    public String name;
    public String count;
    public List<FilterBean> childs;
}
