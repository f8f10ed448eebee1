package com.cytetor.earnwallet.model;

/**
 * Another app of the publisher; appName is its package on the store.
 */
public class DataMoreapps {
    public String appName;
    public String appTitle;
    public String appDes;
    public String appLogo;
    public String appDownloads;
}
