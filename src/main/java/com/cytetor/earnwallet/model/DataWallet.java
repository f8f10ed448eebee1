package com.cytetor.earnwallet.model;

/**
 * A wallet entry; status is its kind: earn, redeem, refer, offer.
 */
public class DataWallet {
    public String coin;
    public String remark;
    public String status;
    public String t_datetime;
}
