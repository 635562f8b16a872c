/*
 * Holds two strings for one child list row; the public fields and the getters and setters reach
 * the same values, so code may use either.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class DashboardChildListDataClass {

    public String ChildStoreTitle,ChildMatNum;

    public String getChildStoreTitle() {
        return ChildStoreTitle;
    }

    public void setChildStoreTitle(String childStoreTitle) {
        ChildStoreTitle = childStoreTitle;
    }

    public String getChildMatNum() {
        return ChildMatNum;
    }

    public void setChildMatNum(String childMatNum) {
        ChildMatNum = childMatNum;
    }
}
