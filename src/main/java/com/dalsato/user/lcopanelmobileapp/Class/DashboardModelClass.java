/*
 * Holds chart label and entry text for Stb, Vc and Bq, each starting as an empty string.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class DashboardModelClass {
    public String StbLabels="";
    public String StbEntries="";
    public String VcLabels="";
    public String VcEntries="";
    public String BqLabels="";
    public String BqEntries="";
}
