/*
 * Holds one child row's four string values, a cas id, a status and two pending figures, in plain
 * fields. Although the class extends JSONObject, these values are not stored as JSON entries.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import org.json.JSONObject;

public class CasCommChildList extends JSONObject {
    private String casID;
    private String Status;
    private String TotalPending;
    private String MYPending;

    /**
     * casID is a String here, while CasCommHeaderModel keeps its casID as an int.
     */
    public CasCommChildList(String casID,String Status, String TotalPending, String MYPending) {
        this.casID=casID;
        this.Status = Status;
        this.TotalPending = TotalPending;
        this.MYPending = MYPending;
    }

    public String getCasID() {
        return casID;
    }

    public void setCasID(String casID) {
        this.casID = casID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTotalPending() {
        return TotalPending;
    }

    public void setTotalPending(String totalPending) {
        TotalPending = totalPending;
    }

    public String getMYPending() {
        return MYPending;
    }

    public void setMYPending(String MYPending) {
        this.MYPending = MYPending;
    }
}
