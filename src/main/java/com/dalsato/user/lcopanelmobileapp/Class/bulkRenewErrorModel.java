/*
 * Holds one smart card and its renewal error message. The values live in plain fields, not as keys
 * of the inherited JSONObject, which stays empty, so read them through the getters.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import org.json.JSONObject;

public class bulkRenewErrorModel extends JSONObject {
    private String SmartCard;
    private String ErrorMsg;

    public bulkRenewErrorModel(String SmartCard, String ErrorMsg){
        this.SmartCard=SmartCard;
        this.ErrorMsg=ErrorMsg;
    }

    public String getSmartCard() {
        return SmartCard;
    }

    public void setSmartCard(String smartCard) {
        SmartCard = smartCard;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }
}
