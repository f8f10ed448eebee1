package com.cytetor.earnwallet.model;

/**
 * A redeem request and its status: pending, success or reject.
 */
public class DataPayment {
    public String type;
    public String coin;
    public String remark;
    public String status;
    public String t_datetime;
}
