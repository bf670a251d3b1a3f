/*
 * Holds one ad's values, set once in the constructor and read back through getters; with no
 * setters, an instance does not change after it is built.
 */
package com.belralix.braingames.ads;

/**
 * One of the app's own ads: title, icon, banner (0 for none), description, player count, store
 * package name and rating.
 */
public class MyAds {
    private String title;
    private int icon;
    private int background;
    private String mota;
    private int luotTai;
    private String link;
    private float rate;

    /**
     * Stores each value as given, in field order, with no checks; a null string stays null.
     */
    public MyAds(String title, int icon, int background, String mota, int luotTai, String link, float rate) {
        this.title = title;
        this.icon = icon;
        this.background = background;
        this.mota = mota;
        this.luotTai = luotTai;
        this.link = link;
        this.rate = rate;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public String getMota() {
        return mota;
    }

    public int getLuotTai() {
        return luotTai;
    }

    public String getLink() {
        return link;
    }

    public float getRate() {
        return rate;
    }
}
