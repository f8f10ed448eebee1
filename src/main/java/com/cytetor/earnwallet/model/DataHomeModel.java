package com.cytetor.earnwallet.model;

/**
 * A tile of the home screen: title, a short line, an icon and the card background.
 */
public class DataHomeModel {
    public String text;
    public String text2;
    public int drawable;
    public int drawable2;

    public DataHomeModel(String text, String text2, int drawable, int drawable2) {
        this.text = text;
        this.text2 = text2;
        this.drawable = drawable;
        this.drawable2 = drawable2;
    }
}
