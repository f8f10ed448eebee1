package com.cytetor.earnwallet.model;

/**
 * A notification; notification holds its HTML body.
 */
public class DataNoti {
    public String title;
    public String notification;
    public String t_datetime;
}
