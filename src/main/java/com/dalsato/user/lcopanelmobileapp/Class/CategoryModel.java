package com.dalsato.user.lcopanelmobileapp.Class;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One report filter category (Employee, Payment Mode, Company, Area, Colony). Passed between
 * screens as an extra, so it and its options are Serializable.
 */
public class CategoryModel implements Serializable {

    private String title, count;
    private boolean checked;
    private int checkedCount;
    private ArrayList<SubCategoryModel> subCategoryList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public ArrayList<SubCategoryModel> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(ArrayList<SubCategoryModel> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}
