/*
 * Keeps the app's login, user and payment settings in one private preferences file named by
 * APP_NAME. Each key has a static getter and setter that delegate to SharePrefUtil. The file
 * handle is opened once and cached in a static field, and the accessors go through getInstance. A
 * missing key comes back as SharePrefUtil's default ("string_default", 0 or false), not null.
 */
package com.torretra.insurance.sharepref;

import android.content.SharedPreferences;

public class AppSharePref {


    public static final String APP_NAME = "insurance";

    public static final String ACCESS_TOKEN = "accesstoken";
    public static final String TOKEN_CODE = "tokencode";

    public static final String USER_NAME = "username";
    public static final String USER_NO = "userno";
    public static final String USER_TYPE = "usertype";
    public static final String YH_TYPE = "yhtype";

    public static final String VERSION_NAME = "versionname";
    public static final String PAY_WAY = "payway";
    public static final String RECHARGE_WAY = "rechargeway";
    public static final String IDENTIFY_WAY = "identifyway";

    public static final String IS_MONTH = "ismonth";


    /**
     * The static initializer calls getInstance while the field is still null. The file is
     * therefore opened when the class first loads, and ApplicationMain's context must already be
     * available then.
     */
    private static SharedPreferences mPreferences = getInstance();

    private static SharedPreferences getInstance(){
        if (mPreferences == null){
            mPreferences = SharePrefUtil.getPref(APP_NAME);
        }
        return mPreferences;
    }

    // clear all data about app sharepreferences
    public static void clearSharePreferences(){
        // Reads the cached field directly and removes every key in this file, tokens and user
        // details included.
        SharePrefUtil.clear(mPreferences);
    }

    public static void setUserNo(String userNo){
        SharePrefUtil.setString(getInstance(), USER_NO, userNo);
    }

    /**
     * Returns SharePrefUtil.DEFAULT_STRING when no number was saved. A check for a missing value
     * compares against that constant, not null.
     */
    public static String getUseNo(){
        return SharePrefUtil.getString(getInstance(), USER_NO);
    }

    public static void setUserName(String userName) {
        SharePrefUtil.setString(getInstance(), USER_NAME, userName);
    }

    public static String getUsername() {
        return SharePrefUtil.getString(getInstance(), USER_NAME);
    }

    public static void setAccessToken(String accessToken) {
        SharePrefUtil.setString(getInstance(), ACCESS_TOKEN, accessToken);
    }

    public static String getAccessToken() {
        // An absent token also comes back as DEFAULT_STRING, so it reads as a non-empty string.
        return SharePrefUtil.getString(getInstance(), ACCESS_TOKEN);
    }

    public static void setTokenCode(String tokenCode) {
        SharePrefUtil.setString(getInstance(), TOKEN_CODE, tokenCode);
    }

    public static String getTokenCode() {
        return SharePrefUtil.getString(getInstance(), TOKEN_CODE);
    }

    public static void setUserType(int userType) {
        SharePrefUtil.setInt(getInstance(), USER_TYPE, userType);
    }

    /**
     * Returns 0 when never set. A stored 0 can only be told apart from a missing key with
     * SharePrefUtil.contains.
     */
    public static int getUserType() {
        return SharePrefUtil.getInt(getInstance(), USER_TYPE);
    }

    public static void setYhType(int yhType) {
        SharePrefUtil.setInt(getInstance(), YH_TYPE, yhType);
    }

    public static int getYhType() {
        return SharePrefUtil.getInt(getInstance(), YH_TYPE);
    }

    public static void setVersionName(String VersionName) {
        SharePrefUtil.setString(getInstance(), VERSION_NAME, VersionName);
    }

    public static String getVersionName() {
        return SharePrefUtil.getString(getInstance(), VERSION_NAME);
    }

    public static void setPayWay(int payWay){
        SharePrefUtil.setInt(getInstance(), PAY_WAY, payWay);
    }

    public static int getPayWay(){
        return SharePrefUtil.getInt(getInstance(), PAY_WAY);
    }

    public static void setRechargeWay(int rechargeWay){
        SharePrefUtil.setInt(getInstance(), RECHARGE_WAY, rechargeWay);
    }

    public static int getRechargeWay(){
        return SharePrefUtil.getInt(getInstance(), RECHARGE_WAY);
    }

    public static void setIdentifyWay(int identifyWay){
        SharePrefUtil.setInt(getInstance(), IDENTIFY_WAY, identifyWay);
    }

    public static int getIdentifyWay(){
        return SharePrefUtil.getInt(getInstance(), IDENTIFY_WAY);
    }

    public static void setIsMonth(boolean isMonth){
        SharePrefUtil.setBoolean(getInstance(), IS_MONTH, isMonth);
    }

    /**
     * Returns false both when false was stored and when nothing was stored.
     */
    public static boolean isMonth(){
        return SharePrefUtil.getBoolean(getInstance(), IS_MONTH);
    }
}
