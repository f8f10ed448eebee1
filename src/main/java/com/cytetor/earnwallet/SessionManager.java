/*
 * Keeps the app's per-user state in one private SharedPreferences file named by PREF_NAME: the
 * login flag, four profile strings, the FCM token, a set of integer counters, date-keyed strings
 * and a daily check-in flag. The constructor opens the file and one editor, and every setter then
 * writes through that shared editor and calls commit, so each value is on disk before the setter
 * returns. Getters read straight from the preferences and fall back to null for strings, 0 for
 * counters and false for flags. Values are only overwritten, never incremented, so callers must
 * read, change and write back themselves.
 */
package com.cytetor.earnwallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class SessionManager {

    public static final String KEY_NAME = "name";

    public static final String KEY_EMAIL = "email";

    public static final String KEY_MOBILE = "mobile";

    /**
     * This stored id is read by both getUserDetails and getUSERID.
     */
    public static final String KEY_ID = "user_id";

    public static final String  SET_QUIZ = "set_quiz";
    public static final String  SET_SPIN = "set_spin";
    public static final String  SET_LUCKYSPIN = "set_luckyspin";
    public static final String  SET_SADDIALOG = "set_Saddialog";
    public static final String  SET_SADDIALOG2 = "set_Saddialog2";
    public static final String  SET_SCRATCHCARD = "set_scratchcard";
    public static final String  SET_NUMBERGAME = "set_numbergame";
    public static final String  SET_SPINLIMIT = "set_spinlimit";
    public static final String  SET_SWIPECARDS = "set_swipecards";
    public static final String  SET_TODAYDATE = "set_today_date";
    /**
     * Used only as a prefix: each key is built as this value plus "-" plus a date string, so each
     * date gets its own entry, e.g. date "X" gives "set_today_date_ok-X".
     */
    public  static final String SET_TODAYDATE_OK = "set_today_date_ok";

    public static final String FCM_TOKEN = "FCM_Token";
    public static final String KEY_DAILY_CHECKIN = "dailyCheckin";

    public static final String SET_COUNTNOTI = "set_countnoti";
    @SuppressWarnings({"unchecked", "rawtypes"})
    SharedPreferences pref;
    @SuppressWarnings({"unchecked", "rawtypes"})
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "CytetorEarnWalletApp";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static String TAG = SessionManager.class.getSimpleName();

    /**
     * Each instance opens the same named file, so separate instances created elsewhere see the
     * same values.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Only the login flag changes; the stored profile strings stay, so getUserDetails still
     * returns them after a logout.
     */
    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // commit writes synchronously, so a following isLoggedIn call sees the new flag.
        editor.commit();


        Log.d(TAG, "User login session modified!");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void createUserLoginSession(String name, String email, String mobile, String id) {

        editor.putBoolean(KEY_IS_LOGGEDIN, true);

        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_ID, id);
        editor.commit();
    }


    /**
     * Builds a new map on each call; any field never stored maps to null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
        user.put(KEY_ID, pref.getString(KEY_ID, null));

        return user;
    }
    public void setFCM(String token){
        editor.putString(FCM_TOKEN,token);
        editor.commit();
    }
    public String getFCM(){
        return pref.getString(FCM_TOKEN,null);
    }
    public String getUSERID(){

        return pref.getString(KEY_ID,null);
    }

    /**
     * The count replaces the stored value; nothing is added to it.
     */
    public void setQuiz(int count){
        editor.putInt(SET_QUIZ,count);
        editor.commit();
    }
    public void setSpin(int count){
        editor.putInt(SET_SPIN,count);
        editor.commit();
    }
    public void setLuckySpin(int count){
        editor.putInt(SET_LUCKYSPIN,count);
        editor.commit();
    }
    public void setSaddialog(int count){
        editor.putInt(SET_SADDIALOG,count);
        editor.commit();
    }
    public void setSaddialog2(int count){
        editor.putInt(SET_SADDIALOG2,count);
        editor.commit();
    }
    public void setScratchCard(int count){
        editor.putInt(SET_SCRATCHCARD,count);
        editor.commit();
    }
    public void setNumberGame(int count){
        editor.putInt(SET_NUMBERGAME,count);
        editor.commit();
    }
    public void setSpinLimit(int count){
        editor.putInt(SET_SPINLIMIT,count);
        editor.commit();
    }
    public void setSwipeCards(int count){
        editor.putInt(SET_SWIPECARDS,count);
        editor.commit();
    }

    /**
     * Each counter getter returns 0 when nothing has been stored yet.
     */
    public int getSwipeCards(){
        return pref.getInt(SET_SWIPECARDS,0);
    }
    public int getNumberGame(){
        return pref.getInt(SET_NUMBERGAME,0);
    }
    public int getSadDialog(){
        return pref.getInt(SET_SADDIALOG,0);
    }
    public int getSadDialog2(){
        return pref.getInt(SET_SADDIALOG2,0);
    }
    public int getSpinLimit(){
        return pref.getInt(SET_SPINLIMIT,0);
    }
    public int getSpin(){
        return pref.getInt(SET_SPIN,0);
    }
    public int getScratchCard(){
        return pref.getInt(SET_SCRATCHCARD,0);
    }
    public int getLuckySpin(){
        return pref.getInt(SET_LUCKYSPIN,0);
    }
    public void setTodayDate(String date){
        editor.putString(SET_TODAYDATE,date);
        editor.commit();
    }
    /**
     * The date picks the key and the type is the stored value, so a second call for the same date
     * replaces the first.
     */
    public void setTodayDateOk(String type,String date){
        editor.putString(SET_TODAYDATE_OK+"-"+date,type);
        editor.commit();
    }
    /**
     * Returns null when nothing was recorded for that date.
     */
    public String getTodayDateOk(String date){
        return pref.getString(SET_TODAYDATE_OK+"-"+date,null);
    }
    public String getTodayDate(){

        return pref.getString(SET_TODAYDATE,null);
    }
    public int getQuiz(){
        return pref.getInt(SET_QUIZ,0);
    }

    /**
     * Stays false until setLogin(true) or createUserLoginSession runs.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public void setDailyCheckin(boolean status) {
        editor.putBoolean(KEY_DAILY_CHECKIN,status);
        editor.commit();
    }

    public boolean isDailyCheckin(){
            return pref.getBoolean(KEY_DAILY_CHECKIN,false);
    }


}
