/*
 * Holds the app's shared settings as static fields: server base URLs, relative endpoint paths,
 * page names, notification ids and per-feature counts. The base URLs end with a slash and the
 * paths have none, so joining them as strings puts exactly one separator between them.
 */
package com.app.util;

import java.io.Serializable;

public class Constant  implements Serializable {
	/**
	 * Every other field is static, so a serialized instance carries no field values.
	 */
	private static final long serialVersionUID = 1L;
    
    public  static final String STARTAPP_ID = "YOUR_STARTAPP_ID";
	
    public static final String SHARE_IMAGE = "sharearn.png";
	
	/**
	 * These static final primitives are compile-time constants, so any class that uses them must
	 * be recompiled when one changes.
	 */
	public static final int SWIPECARDS = 10;
	public static final int QUIZLIFE = 5;
	public static final int SPINLIFE = 10;
	public static final int SCRATCHCARDLIFE = 5;
	public static final int NUMBERGAME = 10;
	
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String TOPIC_GLOBAL = "register";
    
    /**
     * The two ids differ so the two kinds of notification never share an id.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    
    
    public static final String LOGIN_PATH = "Api/User";
    public static final String PAYMENT_PATH = "Api/Payment";
    public static final String SPECIAL_PATH = "Api/Special";
    
	public static final String SERVER_URL = "http://192.168.103.15/testing/android/api_test/earnwallet/";
	public static final String SERVER_IMAGE_PATH = "upload/";
	
	public static final String GENERAL_PATH = "general/getNoti";
	public static final String APP_PATH = "Apps/getVersion";
	public static final String MOREAPP_PATH = "Apps/getMoreapps";
	/**
	 * Has no initializer, so it stays null until some code assigns it.
	 */
	public static String SEARCH;
	public static String ENQUIRY_URL = "Shopping/getEnquiry";
	public static String SEND_ENQUIRY_URL = "Shopping/sendEnquiry";
	public static String CHECKENQUIRY_URL = "Shopping/checkEnquiry";
	
	public static final String TERMS_PATH = "terms.html";
	public static final String DISCLAIMER_PATH = "disclaimer.html";
	public static final String HOWITWORK_PATH = "howitwork.html";
	
	/**
	 * Not final, so any class can change it at runtime.
	 */
	public static String UPLOAD_FILE_URL = "uploads/review/";
	
	public static final String PRODUCTS_PATH = "Shopping/getProducts";
	public static final String PM_PATH = "Shopping/getPaymentMethods";
	public static final String WALLET_PATH = "Api/getWallet";
	public static final String PAYMENTLIST_PATH = "Api/getPayments";
	public static final String REFERLIST_PATH = "Api/getReferUsers";
	public static final String SCRATCHCARD_PATH = "Api/getScratchcards";
	
	public static final String APP_URL = "http://apps.example/apps/appversion/";
	
	
}
