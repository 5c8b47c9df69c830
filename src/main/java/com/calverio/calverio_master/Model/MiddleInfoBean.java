/*
 * Serializable middle level of the three-level tree built by SortInfoBean, holding its
 * ChildInfoBean leaves.
 */
package com.calverio.calverio_master.Model;

import java.io.Serializable;
import java.util.List;

public class MiddleInfoBean implements Serializable{
    public int               id;
    public int               tid;
    public int               type;
    public String            name;
    public List<ChildInfoBean> child;
}
