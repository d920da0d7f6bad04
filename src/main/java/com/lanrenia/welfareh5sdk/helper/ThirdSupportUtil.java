/*
 * Holds public string tags and four static checks, each reading one support flag from the object
 * CacheHelper.getCache() returns; no state is kept here.
 */
package com.lanrenia.welfareh5sdk.helper;

public class ThirdSupportUtil {
    public static String jrtt = "sdk_jrtt";
    public static String jrtt_channel = "sdk_jrtt_channel";
    public static String ks = "sdk_kuaishouv1";
    public static String gdt = "sdk_gdtv1";
    public static String gdt_new = "sdk_gdtv2";
    public static String ql = "sdk_ql";

    /**
     * Each check calls CacheHelper.getCache() again on every call, so it reports the flag the
     * cache holds at that moment.
     */
    public static boolean ifTTReport(){
        return CacheHelper.getCache().isIfTTSupport();
    }
    public static boolean ifKSReport(){
        return CacheHelper.getCache().isIfKSSupport();
    }
    public static boolean ifGDTReport(){
        return CacheHelper.getCache().isIfGDTSupport();
    }
    public static boolean ifQLReport(){
        return CacheHelper.getCache().isIfQLSupport();
    }
}
