/*
 * Holds one spinner entry: a numeric ID, the display text that SpinnerAdapter shows, a category
 * ID, a company ID and a prepaid or postpaid value, each read and written through its getter and
 * setter.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class SpinnerItems
{
    private int ID;
    private String Item;
    private int CatID;
    private int CompID;
    private int isPrePostPaid;

    /**
     * Leaves every int at 0 and Item null.
     */
    public SpinnerItems() {
    }

    /**
     * CompID is not a parameter here and stays 0 until setCompID is called.
     */
    public SpinnerItems(int ID, String item, int catID,int isPrePostPaid) {
        this.ID = ID;
        Item = item;
        CatID = catID;
        this.isPrePostPaid = isPrePostPaid;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public int getCatID() {
        return CatID;
    }

    public void setCatID(int catID) {
        CatID = catID;
    }
    public int getIsPrePostPaid() {
        return isPrePostPaid;
    }

    public void setIsPrePostPaid(int isPrePostPaid) {
        this.isPrePostPaid = isPrePostPaid;
    }
    public int getCompID() {
        return CompID;
    }

    public void setCompID(int compID) {
        CompID = compID;
    }

}
