/*
 * Carries the display data for one dashboard tile: titles, value text, colour, gradient and icon
 * drawables, a permission string, and boxed Boolean flags for which parts to show. It extends
 * JSONObject, but every accessor here reads or writes its own private fields and never the JSON
 * map. The constructor takes its arguments in a different order from the field declarations, so
 * callers must follow the parameter list.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

public class dashboardDataModel extends JSONObject {

    private String title1, title2, activeTitle, deactiveTitle, value, permitBit;
    /**
     * These are boxed Booleans and are stored as passed. A null here throws if a caller unboxes it
     * into a plain boolean.
     */
    private Boolean showViewMoreBtn, showLastTitle, showTitle2;
    private Drawable icon;
    private Drawable boxColorGradient;

    private String boxColor;

    /**
     * The order is title1, value, title2, then the active and inactive titles, colour string,
     * gradient, view-more flag, permit string, last-title flag, title-2 flag and icon. Value comes
     * second, not with the titles.
     */
    public dashboardDataModel(String title1, String value, String title2, String activeTitle, String deactiveTitle, String boxColor, Drawable boxColorGradient, Boolean showViewMoreBtn, String permitBit, Boolean showLastTitle, Boolean showTitle2, Drawable icon) {
        this.title1 = title1;
        this.title2 = title2;
        this.activeTitle = activeTitle;
        this.deactiveTitle = deactiveTitle;
        this.value = value;
        this.boxColorGradient = boxColorGradient;
        this.permitBit = permitBit;
        this.showViewMoreBtn = showViewMoreBtn;
        this.showLastTitle = showLastTitle;
        this.showTitle2 = showTitle2;
        this.icon = icon;
        this.boxColor = boxColor;
    }


    public String getBoxColor() {
        return boxColor;
    }

    public void setBoxColor(String boxColor) {
        this.boxColor = boxColor;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Boolean getShowTitle2() {
        return showTitle2;
    }

    public void setShowTitle2(Boolean showTitle2) {
        this.showTitle2 = showTitle2;
    }

    public Boolean getShowLastTitle() {
        return showLastTitle;
    }

    public void setShowLastTitle(Boolean showLastTitle) {
        this.showLastTitle = showLastTitle;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public void setActiveTitle(String activeTitle) {
        this.activeTitle = activeTitle;
    }

    public String getDeactiveTitle() {
        return deactiveTitle;
    }

    public void setDeactiveTitle(String deactiveTitle) {
        this.deactiveTitle = deactiveTitle;
    }

    /**
     * getTitle and setTitle read and write the title1 field.
     */
    public String getTitle() {
        return title1;
    }

    public void setTitle(String title) {
        this.title1 = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Drawable getBoxColorGradient() {
        return boxColorGradient;
    }

    public void getBoxColorGradient(String boxColorGradient) {
        boxColorGradient = boxColorGradient;
    }

    /**
     * This pair and getPermitBit/setPermitBit below share the same permitBit field, so a write
     * through either pair is seen by both.
     */
    public String getpermitBit() {
        return permitBit;
    }

    public void setpermitBit(String permitBit) {
        this.permitBit = permitBit;
    }

    public String getPermitBit() {
        return permitBit;
    }

    public void setPermitBit(String permitBit) {
        this.permitBit = permitBit;
    }

    public Boolean getShowViewMoreBtn() {
        return showViewMoreBtn;
    }

    public void setShowViewMoreBtn(Boolean showViewMoreBtn) {
        this.showViewMoreBtn = showViewMoreBtn;
    }


}
