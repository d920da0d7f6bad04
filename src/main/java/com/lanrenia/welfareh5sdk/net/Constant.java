/*
 * The pay page address is BASE_URL joined directly with "pay", since string concatenation adds no
 * separator.
 */
package com.lanrenia.welfareh5sdk.net;

import com.lanrenia.welfareh5sdk.api.net.BaseAPIs;

public class Constant {
    //H5支付页面
    public static final String PAY_WEB_URL = BaseAPIs.BASE_URL + "pay";
}
