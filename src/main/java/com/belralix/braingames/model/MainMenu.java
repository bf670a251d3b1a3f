package com.belralix.braingames.model;

/**
 * One row of the main menu or the daily list: its image, its name and the line under the name.
 */
public class MainMenu {
    private int img;
    private String name;
    private String day;

    /**
     * All three fields are fixed here; there are no setters, so rows are replaced, not edited.
     */
    public MainMenu(int img, String name, String day) {
        this.img = img;
        this.name = name;
        this.day = day;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }
}
