package com.cytetor.earnwallet.model;

/**
 * A product of the shop, or a banner slide (sliderimage, slidertitle), as ShoppingActivity reads them.
 */
public class DataProducts {
    public String productId;
    public String productName;
    public String description;
    public String image;
    public String sku;
    public String price;
    public String oldPrice;
    public String needCoins;
    public String isRedeem;
    public String extraneedcoins;
    public String t_datetime;
    public String sliderimage;
    public String slidertitle;
}
