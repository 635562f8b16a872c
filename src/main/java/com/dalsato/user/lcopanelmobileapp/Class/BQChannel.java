/*
 * Holds the name, ID, image path and rate of one bouquet channel, all as text.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

/**
 * One channel of a bouquet, as GetBqChannelDetail lists it.
 */
public class BQChannel {
    private String Channel;
    private String ChannelID;
    private String ImagePath;
    /**
     * Rate is kept as the text given, not parsed to a number.
     */
    private String Rate;

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public void setRate(String rate) {
        Rate = rate;
    }
}
