/*
 * Holds one product row for a connection as plain Java fields: the long constructor fills almost
 * every field at once, and getters and setters read or change them afterward. Although the class
 * extends JSONObject, nothing is put into the inherited JSON map, so JSON methods such as get, opt
 * or toString on an instance do not see these values. Several properties have two accessor pairs
 * with different spellings that share one field, so a write through either name is seen by both
 * getters. EDSChemeID, defaultTenurePeriod and isExpanded are set only through setters.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable lets a row be written with Java serialization; the row's data travels in the fields
 * declared here, since the inherited JSON map is left empty.
 */
public class ChildManageProd extends JSONObject implements Serializable {


    private String ConnID;
    private int PolID;
    private int ProductID;
    /**
     * Not set by the constructor, so it stays 0 until setEDSChemeID is called.
     */
    private int EDSChemeID;
    /**
     * Also outside the constructor, so it is null until setDefaultTenurePeriod runs.
     */
    private String defaultTenurePeriod;

    private int ProductType;
    private int IsPckwithSubs;
    private int mySwitch;
    private String ProductName;
    private String Rate;
    private String CustomerID;
    private String smartcard;
    /**
     * Boxed Boolean: the constructor always stores non-null values taken from its primitive
     * arguments, but the setters accept null, and a caller that then unboxes a getter result would
     * get a NullPointerException.
     */
    private Boolean IsChecked;
    private Boolean IsAuth;
    private Boolean IsChannel;
    /**
     * Only setExpanded changes this, so a newly built row starts with false.
     */
    private boolean isExpanded = false;
    private boolean isDay = false;
    private String TenureType;
    private String TenurePeriod;
    private String TenurePeriodValue;
    private String startdate;
    private String Enddate;
    private String channelcount;
    private int IsbrodProduct;
    private String productTypeName;
    private String MultiTermSubscription;
    private int TenureNumber;
    private String PolicyName;
    private String RenewUpto;
    private String TenureTypeID;
    private String BrodReportDate;
    private String BrodReportFrqDate;

    public String getConnID() {
        return ConnID;
    }
    public void setConnID(String connID) {
        ConnID = connID;
    }
    public int getPolID() {
        return PolID;
    }

    public void setPolID(int polID) {
        PolID = polID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public int getIsPckwithSubs() {
        return IsPckwithSubs;
    }

    public void setIsPckwithSubs(int isPckwithSubs) {
        IsPckwithSubs = isPckwithSubs;
    }

    /**
     * getmySwitch/setmySwitch and getMySwitch/setMySwitch all read and write this one mySwitch
     * field.
     */
    public int getmySwitch() {
        return mySwitch;
    }

    public void setmySwitch(int mySwitch) {
        this.mySwitch = mySwitch;
    }


    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }


    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }


    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    /**
     * Same field as getSmartcard/setSmartcard further down.
     */
    public String getsmartcard() {
        return smartcard;
    }

    public void setsmartcard(String smartcard) {
        this.smartcard = smartcard;
    }

    /**
     * IsAuth, IsChecked and IsChannel each have a second pair, getAuth/setAuth,
     * getChecked/setChecked and getChannel/setChannel, bound to the same field.
     */
    public Boolean getIsAuth() {
        return IsAuth;
    }

    public void setIsAuth(Boolean auth) {
        IsAuth = auth;
    }

    public Boolean getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(Boolean checked) {
        IsChecked = checked;
    }

    public Boolean getIsChannel() {
        return IsChannel;
    }

    public void setIsChannel(Boolean channel) {
        IsChannel = channel;
    }

    /**
     * Arguments are positional and many neighbours are Strings, so swapping two of them (for
     * example startdate and enddate) still compiles and stores the wrong values. The primitive
     * booleans are boxed into the Boolean fields here.
     */
    public ChildManageProd(int polID, int productID, int productType, int isPckwithSubs, int mySwitch, String productName, String rate, String customerID, String smartcard, String ConnID, boolean isChecked, boolean isAuth, boolean isChannel ,  String type,String tenurePeriod, String finalexpir, String startdate, String enddate, String channelcount,int isBrod,String productTypeName,String multiTermSubscription,int TenureNumber , String policyName,String RenewUpto,String TenureTypeID,String BrodReportDate,String BrodReportFrqDate) {
        // Builds an empty JSONObject; nothing below calls put, so the inherited map stays empty.
        super();
        PolID = polID;
        ProductID = productID;
        ProductType = productType;
        IsPckwithSubs = isPckwithSubs;
        this.mySwitch = mySwitch;
        ProductName = productName;
        Rate = rate;

        CustomerID = customerID;
        this.smartcard = smartcard;
        IsChecked=isChecked;
        IsAuth=isAuth;
        IsChannel=isChannel;
        this.ConnID=ConnID;
        // The parameter named type becomes TenureType.
        TenureType = type;
        TenurePeriod = tenurePeriod;
        // finalexpir is stored as TenurePeriodValue, the same field setTenurePeriodValue writes.
        TenurePeriodValue = finalexpir;
        this.startdate = startdate;
        Enddate = enddate;
        this.channelcount = channelcount;
        // isBrod goes to IsbrodProduct, an int flag rather than a boolean.
        IsbrodProduct=isBrod;
        this.productTypeName=productTypeName;
        this.MultiTermSubscription=multiTermSubscription;
        this.TenureNumber=TenureNumber;
        this.PolicyName=policyName;
        this.RenewUpto=RenewUpto;
        this.TenureTypeID=TenureTypeID;
        this.BrodReportDate=BrodReportDate;
        this.BrodReportFrqDate=BrodReportFrqDate;
    }

    public String getSmartcard() {
        return smartcard;
    }

    public void setSmartcard(String smartcard) {
        this.smartcard = smartcard;
    }

    public String getTenureType() {
        return TenureType;
    }

    public void setTenureType(String type) {
        TenureType = type;
    }

    public String getTenurePeriod() {
        return TenurePeriod;
    }

    public void setTenurePeriod(String tenurePeriod) {
        TenurePeriod = tenurePeriod;
    }

    public String getTenurePeriodValue() {
        return TenurePeriodValue;
    }

    public void setTenurePeriodValue(String finalexpir) {
        TenurePeriodValue = finalexpir;
    }



    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return Enddate;
    }

    public void setEnddate(String enddate) {
        Enddate = enddate;
    }

    public String getChannelcount() {
        return channelcount;
    }

    public void setChannelcount(String channelcount) {
        this.channelcount = channelcount;
    }



    public Boolean getChecked() {
        return IsChecked;
    }

    public void setChecked(Boolean checked) {
        IsChecked = checked;
    }

    public Boolean getAuth() {
        return IsAuth;
    }

    public void setAuth(Boolean auth) {
        IsAuth = auth;
    }

    public Boolean getChannel() {
        return IsChannel;
    }

    public void setChannel(Boolean channel) {
        IsChannel = channel;
    }


    public int getMySwitch() {
        return mySwitch;
    }

    public void setMySwitch(int mySwitch) {
        this.mySwitch = mySwitch;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setIsDay(boolean b) {

    }

    public boolean  getIsDay() {
        return isDay;
    }
    public int getIsbrodProduct() {
        return IsbrodProduct;
    }

    public void setIsbrodProduct(int isbrodProduct) {
        IsbrodProduct = isbrodProduct;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }
    public String getMultiTermSubscription() {
        return MultiTermSubscription;
    }

    public void setMultiTermSubscription(String multiTermSubscription) {
        this.MultiTermSubscription = multiTermSubscription;
    }

    public int getTenureNumber() {
        return TenureNumber;
    }

    public void setTenureNumber(int tenureNumber) {
        TenureNumber = tenureNumber;
    }

    public String getPolicyName() {
        return PolicyName;
    }

    public void setPolicyName(String policyName) {
        PolicyName = policyName;
    }

    public String getRenewUpto() {
        return RenewUpto;
    }

    public void setRenewUpto(String renewUpto) {
        RenewUpto = renewUpto;
    }

    public String getTenureTypeID() {
        return TenureTypeID;
    }

    public void setTenureTypeID(String tenureTypeID) {
        TenureTypeID = tenureTypeID;
    }

    public String getBrodReportDate() {
        return BrodReportDate;
    }

    public void setBrodReportDate(String brodReportDate) {
        BrodReportDate = brodReportDate;
    }

    public String getBrodReportFrqDate() {
        return BrodReportFrqDate;
    }

    public void setBrodReportFrqDate(String brodReportFrqDate) {
        BrodReportFrqDate = brodReportFrqDate;
    }

    public int getEDSChemeID() {
        return EDSChemeID;
    }

    public void setEDSChemeID(int EDSChemeID) {
        this.EDSChemeID = EDSChemeID;
    }

    public String getDefaultTenurePeriod() {
        return defaultTenurePeriod;
    }

    public void setDefaultTenurePeriod(String defaultTenurePeriod) {
        this.defaultTenurePeriod = defaultTenurePeriod;
    }
}
