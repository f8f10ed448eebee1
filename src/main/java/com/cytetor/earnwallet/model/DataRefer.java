package com.cytetor.earnwallet.model;

/**
 * A user who joined with this user's referral code; status "1" approved, "2" rejected.
 */
public class DataRefer {
    public String userName;
    public String mobilenumber;
    public String t_datetime;
    public String status;
}
