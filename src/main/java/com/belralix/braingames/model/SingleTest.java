package com.belralix.braingames.model;

/**
 * One game of the single player list: its name, category, level label, icon, cup image and award
 * image.
 */
public class SingleTest {
    private String name;
    private String category;
    private String mode;
    private int img;
    private int imCup;
    private int imAward;

    /**
     * The order is name, category, mode, then the three images; the last three are all ints, so
     * swapping them still compiles.
     */
    public SingleTest(String name, String category, String mode, int img, int imCup, int imAward) {
        this.name = name;
        this.category = category;
        this.mode = mode;
        this.img = img;
        this.imCup = imCup;
        this.imAward = imAward;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getMode() {
        return mode;
    }

    public int getImg() {
        return img;
    }

    public int getImCup() {
        return imCup;
    }

    public int getImAward() {
        return imAward;
    }
}
