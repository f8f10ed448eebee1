package com.cytetor.earnwallet.model;

/**
 * A gift card that coins can be redeemed for; is_redeem is "1" when the user's coins cover pm_needcoins.
 */
public class DataGiftcards {
    public String pm_id;
    public String pm_name;
    public String pm_image;
    public String pm_value;
    public String pm_valuetype;
    public String pm_needcoins;
    public String pm_extracoins;
    public String is_redeem;
}
