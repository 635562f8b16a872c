package com.dalsato.user.lcopanelmobileapp.Class;

import java.io.Serializable;

/**
 * One option of a report filter category. Id -1 is the "All" row. companyId and areaId link
 * area and colony rows to their parents.
 */
public class SubCategoryModel implements Serializable {

    private int id, companyId, areaId;
    private String title;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
