/*
 * Holds one pack's name, count and amount as strings, each starting as an empty string so a getter
 * returns "" rather than null until its setter is called.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class ParticularDetailsModel {

    private String packName = "";
    private String packCount = "";
    private String packAmount = "";

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackCount() {
        return packCount;
    }

    public void setPackCount(String packCount) {
        this.packCount = packCount;
    }

    public String getPackAmount() {
        return packAmount;
    }

    public void setPackAmount(String packAmount) {
        this.packAmount = packAmount;
    }

}
