/*
 * Holds one group of a two-level product list: a parent name, its ChildManageProd entries, and
 * whether the group is shown collapsed, all passed in through the constructor and open to change
 * through setters.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.util.List;

public class ParentManageProd {

    private String parentName;
    private List<ChildManageProd> childList;
    /**
     * This is a boxed Boolean, so it is null if the constructor gets null, and unboxing
     * getcollapsed() in a condition would then throw NullPointerException.
     */
    private Boolean collapsed;

    public ParentManageProd(String parentName, List<ChildManageProd> childList, Boolean isCollapse) {
        this.parentName = parentName;
        this.childList = childList;
        collapsed = isCollapse;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public List<ChildManageProd> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildManageProd> childList) {
        this.childList = childList;
    }

    public Boolean getcollapsed() {
        return collapsed;
    }

    public void setcollapsed(Boolean collapsed) {
        this.collapsed = collapsed;
    }

}
