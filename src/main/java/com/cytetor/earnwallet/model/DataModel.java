package com.cytetor.earnwallet.model;

/**
 * One of the day's scratch cards; active is "1" once it is scratched, with the coins it paid.
 */
public class DataModel {
    public int id;
    public String active;
    public String coin;
}
