/*
 * Plain holder for one revenue summary tile. A caller fills it through the setters and a view
 * reads it back through the getters, with no checks. Unset fields keep Java's defaults: null
 * strings and zero ints.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

/**
 * One tile of the revenue summary. icon is a drawable resource id; the colours are colour values.
 */
public class RevenueSummaryModel {

    /**
     * Both strings stay null until set, so code that displays them must handle null.
     */
    private String title, value;
    private int icon, iconColor, titleColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
