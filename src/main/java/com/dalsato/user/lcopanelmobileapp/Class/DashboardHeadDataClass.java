/*
 * Holds one header row of a dashboard list: its name, a number kept as text, a sub-department ID
 * and the child rows beneath it. The accessors store and return the same list reference, so the
 * child list is shared with whoever set it.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.util.ArrayList;

public class DashboardHeadDataClass {
    private String headerName;
    private String headMatNum;
    private int headSubDeptID;
    private ArrayList<DashboardChildListDataClass> childClass;

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getHeadMatNum() {
        return headMatNum;
    }

    public void setHeadMatNum(String headMatNum) {
        this.headMatNum = headMatNum;
    }

    public int getHeadSubDeptID() {
        return headSubDeptID;
    }

    public void setHeadSubDeptID(int headSubDeptID) {
        this.headSubDeptID = headSubDeptID;
    }

    public ArrayList<DashboardChildListDataClass> getChildClass() {
        return childClass;
    }

    public void setChildClass(ArrayList<DashboardChildListDataClass> childClass) {
        this.childClass = childClass;
    }
}
