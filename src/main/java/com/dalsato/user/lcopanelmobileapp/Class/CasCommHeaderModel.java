/*
 * Groups a header name and an int cas id with a list of CasCommChildList rows and a collapsed
 * flag. The values are plain fields, not JSONObject entries.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.util.ArrayList;

import org.json.JSONObject;

public class CasCommHeaderModel extends JSONObject {
    private String headName;
    private int casID;
    /**
     * The list is stored by reference, so changes the caller makes to that list are seen through
     * getChildList.
     */
    private ArrayList<CasCommChildList> childList;
    /**
     * This is a boxed Boolean that holds null if null is passed in.
     */
    private Boolean Iscollapsed;

    public CasCommHeaderModel(String headName,int casID, ArrayList<CasCommChildList> childList, Boolean iscollapsed) {
        this.casID = casID;
        this.headName = headName;
        this.childList = childList;
        this.Iscollapsed = iscollapsed;
    }

    public int getCasID() {
        return casID;
    }

    public void setCasID(int casID) {
        this.casID = casID;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public ArrayList<CasCommChildList> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<CasCommChildList> childList) {
        this.childList = childList;
    }

    public Boolean getIscollapsed() {
        return Iscollapsed;
    }

    public void setIscollapsed(Boolean iscollapsed) {
        this.Iscollapsed = iscollapsed;
    }
}
