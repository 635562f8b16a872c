package com.dalsato.user.lcopanelmobileapp.utility;

/**
 * Helpers for the CCAvenue request: null-safe values and "key=value&" post parameters.
 */
public class ServiceUtility {

    /** Returns the value itself, or "" for null, so callers can use equals and toString. */
    public static Object chkNull(Object pData) {
        return pData == null ? "" : pData;
    }

    /** Returns "key=value&", or "" when the value is null. The caller trims the last "&". */
    public static String addToPostParams(String paramKey, String paramValue) {
        if (paramValue == null) {
            return "";
        }
        return paramKey + "=" + paramValue + "&";
    }
}
