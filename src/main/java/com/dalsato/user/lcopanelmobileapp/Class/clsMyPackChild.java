/*
 * Holds one pack row, a name and a charge string, which clsMyPack fills with a two-decimal rate
 * such as "12.50".
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class clsMyPackChild {

    private String packName;
    /**
     * Kept as preformatted text, so no arithmetic is done on it here.
     */
    private String SubCharge;

    public clsMyPackChild(String packName, String SubCharge) {
        this.packName = packName;
        this.SubCharge = SubCharge;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getChildSubCharge() {
        return SubCharge;
    }

    public void setChildSubCharge(String SubCharge) {
        this.SubCharge = SubCharge;
    }


}
