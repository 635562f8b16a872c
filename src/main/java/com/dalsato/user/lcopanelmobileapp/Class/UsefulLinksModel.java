/*
 * Holds a link's title plus three ints that UsefulLinksAdapter passes to setImageResource:
 * linkIcon for the icon, and linkBackground or linkBackgroundSmall for the tile background.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class UsefulLinksModel {

    private String linkTitle;
    /**
     * The adapter picks linkBackground or linkBackgroundSmall from the list's size and the tile's
     * position, so both should be set for every link.
     */
    private int linkBackground, linkIcon, linkBackgroundSmall;

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public int getLinkBackground() {
        return linkBackground;
    }

    public void setLinkBackground(int linkBackground) {
        this.linkBackground = linkBackground;
    }

    public int getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(int linkIcon) {
        this.linkIcon = linkIcon;
    }

    public int getLinkBackgroundSmall() {
        return linkBackgroundSmall;
    }

    public void setLinkBackgroundSmall(int linkBackgroundSmall) {
        this.linkBackgroundSmall = linkBackgroundSmall;
    }
}
