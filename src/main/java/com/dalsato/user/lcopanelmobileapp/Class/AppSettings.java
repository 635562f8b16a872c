/*
 * Holds the service base addresses: one shared static constant and one per-instance field.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class AppSettings {
    public static final String URL = "http://sms.example/NewLcoMobileApp180/LcoPanel.svc/";
    public String LCOActualService = "http://service.example/NewLcoMobileApp180/LcoPanel.svc/";

}
