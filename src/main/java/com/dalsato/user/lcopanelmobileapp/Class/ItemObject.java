package com.dalsato.user.lcopanelmobileapp.Class;

/**
 * One action tile: its title (the key the screens dispatch on) and its icon.
 */
public class ItemObject {
    private String name;
    private int photo;

    public ItemObject(String name, int photo) {
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public int getPhoto() {
        return photo;
    }
}
