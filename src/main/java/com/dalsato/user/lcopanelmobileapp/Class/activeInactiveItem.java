/*
 * Mutable row model pairing a checked flag with a subscriber's identifiers, smart card, connection
 * ID, timestamp and status text, read and written through getter and setter pairs.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class activeInactiveItem {

    private String CustomerId;
    private String Subscriber;
    private String SmartCard;
    private Boolean IsChecked;
    private String ShowConnID;
    private String SubscriberID;
    private String ModifyTimeStamp;
    /**
     * The constructor does not set EffDate or the two status fields, so they stay null until their
     * setters run.
     */
    private String EffDate;
    private String AcDc_Status;
    private String Active_DeActive_Status;


    /**
     * The parameter order differs from the field order: the flag comes first, then SubscriberID
     * before CustomerId. Positional calls must follow this signature, not the field list.
     */
    public activeInactiveItem(boolean IsChecked,String SubscriberID,String CustomerId, String Subscriber, String SmartCard, String ShowConnID, String ModifyTimeStamp) {
        this.CustomerId = CustomerId;
        // The primitive argument is boxed here, so a newly built item never holds a null flag.
        this.IsChecked = IsChecked;
        this.SmartCard = SmartCard;
        this.Subscriber = Subscriber;
        this.SubscriberID = SubscriberID;
        this.ShowConnID = ShowConnID;
        this.ModifyTimeStamp =ModifyTimeStamp;
    }

    public String getSubscriberID() {
        return SubscriberID;
    }

    public void setSubscriberID(String subscriberID) {
        SubscriberID = subscriberID;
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

    public void setSmartCard(String smartCard) {
        SmartCard = smartCard;
    }

    /**
     * This returns the boxed Boolean. setChecked accepts null, and unboxing a null result into a
     * boolean throws NullPointerException.
     */
    public Boolean getChecked() {
        return IsChecked;
    }

    public void setChecked(Boolean checked) {
        IsChecked = checked;
    }

    public String getShowConnID() {
        return ShowConnID;
    }

    public void setShowConnID(String showConnID) {
        ShowConnID = showConnID;
    }

    public String getModifyTimeStamp() {
        return ModifyTimeStamp;
    }

    public void setModifyTimeStamp(String modifyTimeStamp) {
        ModifyTimeStamp = modifyTimeStamp;
    }

    public String getEffDate() {
        return EffDate;
    }

    public void setEffDate(String effDate) {
        EffDate = effDate;
    }

    public String getAcDc_Status() {
        return AcDc_Status;
    }

    public void setAcDc_Status(String acDc_Status) {
        AcDc_Status = acDc_Status;
    }

    public String getActiveDeActiveStatus() {
        return Active_DeActive_Status;
    }

    public void setActiveDeActiveStatus(String activeDeActiveStatus) {
        Active_DeActive_Status = activeDeActiveStatus;
    }
}
