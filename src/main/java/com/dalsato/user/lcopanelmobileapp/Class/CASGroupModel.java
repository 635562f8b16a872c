package com.dalsato.user.lcopanelmobileapp.Class;

import java.util.ArrayList;

/**
 * One row of action tiles (at most six) on the connection screen.
 */
public class CASGroupModel {
    private int id;
    private ArrayList<ItemObject> casList = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<ItemObject> getCasList() {
        return casList;
    }

    public void setCasList(ArrayList<ItemObject> casList) {
        this.casList = casList;
    }
}
