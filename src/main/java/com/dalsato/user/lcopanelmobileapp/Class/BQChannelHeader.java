/*
 * Groups a package's ID and name with its channel list and a collapsed flag for the row. Every
 * field stays at its default until set.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.util.ArrayList;

/**
 * A package of a bouquet with its channels, and whether its row is collapsed in the product details.
 */
public class BQChannelHeader {
    private String PackageId;
    private String PackageName;
    /**
     * null until setChannelList is called.
     */
    private ArrayList<BQChannel> ChannelList;
    /**
     * false by default, so a new header counts as expanded.
     */
    private boolean Collapsed;

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public ArrayList<BQChannel> getChannelList() {
        return ChannelList;
    }

    public void setChannelList(ArrayList<BQChannel> channelList) {
        ChannelList = channelList;
    }

    public boolean isCollapsed() {
        return Collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        Collapsed = collapsed;
    }
}
