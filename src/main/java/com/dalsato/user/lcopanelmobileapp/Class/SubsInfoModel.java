/*
 * Groups five public, mutable String fields that start non-null rather than null.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class SubsInfoModel {

    public String STBNo = "", SmartCard = "", Sno = "", SearchTitle = "", SearchValue = "";
}
