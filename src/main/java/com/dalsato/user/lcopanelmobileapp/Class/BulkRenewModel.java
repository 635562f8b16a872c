/*
 * Holds one subscriber's renewal row as plain fields with getters and setters: ids, names, smart
 * card, bouquet and channel text, amount, a timestamp and a checked flag. It extends JSONObject
 * and implements Serializable, but each value lives in its own Java field rather than as a
 * JSONObject entry. As a result, JSONObject methods such as toString or getString do not see these
 * values.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.io.Serializable;

import org.json.JSONObject;

public class BulkRenewModel extends JSONObject implements Serializable {
    private String Amount;
    private String Bouquet;
    private String CustomerId;
    private String SmartCard;
    private String Subscriber;
    private String Channel;
    /**
     * This is a boxed Boolean. The constructor sets it from a primitive, but setIsChecked and
     * setChecked accept null, after which unboxing a getter result would throw.
     */
    private Boolean IsChecked;
    private String ShowConnID;
    private String ModifyTimeStamp;
    private String BouquetIds;
    private String ChannelIds;
    private String SubscriberID;
    private String status;
    private String statusMsg;
    private Boolean IsShowSwitch;

    /**
     * Every parameter except the first is a String, and their order differs from the field order
     * (subscriberID comes second, amount seventh). Callers must match positions carefully, because
     * the compiler will not catch two swapped strings.
     */
    public BulkRenewModel(boolean isChecked, String subscriberID, String customerId, String subscriber,
                          String smartCard, String bouquet, String amount, String channel,
                          String ShowConnID, String ModifyTimeStamp, String BouquetIds, String ChannelIds) {
        this.Amount = amount;
        this.Bouquet = bouquet;
        this.CustomerId = customerId;
        this.IsChecked = isChecked;
        this.SmartCard = smartCard;
        this.Subscriber = subscriber;
        this.Channel = channel;
        this.ShowConnID = ShowConnID;
        this.ModifyTimeStamp = ModifyTimeStamp;
        this.BouquetIds = BouquetIds;
        this.ChannelIds = ChannelIds;
        this.SubscriberID = subscriberID;
    }

    /**
     * getIsChecked reads the same field as getChecked, and setIsChecked writes the same field as
     * setChecked, so the two pairs are interchangeable.
     */
    public Boolean getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(Boolean IsChecked) {
        this.IsChecked = IsChecked;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getBouquet() {
        return Bouquet;
    }

    public void setBouquet(String bouquet) {
        this.Bouquet = bouquet;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getSubscriber() {
        return Subscriber;
    }

    public void setSubscriber(String subscriber) {
        Subscriber = subscriber;
    }

    public String getSmartCard() {
        return SmartCard;
    }

    public void setSmartCard(String SmartCard) {
        this.SmartCard = SmartCard;
    }

    public Boolean getChecked() {
        return IsChecked;
    }

    public void setChecked(Boolean checked) {
        IsChecked = checked;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        this.Channel = channel;
    }

    public String getShowConnID() {
        return ShowConnID;
    }

    public void setShowConnID(String ShowConnID) {
        this.ShowConnID = ShowConnID;
    }

    public String getModifyTimeStamp() {
        return ModifyTimeStamp;
    }

    public void setModifyTimeStamp(String ModifyTimeStamp) {
        this.ModifyTimeStamp = ModifyTimeStamp;
    }

    public String getBouquetIds() {
        return BouquetIds;
    }

    public void setBouquetIds(String BouquetIds) {
        this.BouquetIds = BouquetIds;
    }

    public String getChannelIds() {
        return ChannelIds;
    }

    public void setChannelIds(String ChannelIds) {
        this.ChannelIds = ChannelIds;
    }

    public String getSubscriberID() {
        return SubscriberID;
    }

    public void setSubscriberID(String SubscriberID) {
        this.SubscriberID = SubscriberID;
    }
}
