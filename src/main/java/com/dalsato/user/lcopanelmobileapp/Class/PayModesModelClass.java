/*
 * Plain holder of a payment mode, its two short codes and an icon name, all defaulting to empty
 * strings.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class PayModesModelClass {
    public String PayMode = "";
    public String PayTypeShortCode = "";
    public String PayTypeMobShortCode = "";
    public String MobIconName = "";
}
