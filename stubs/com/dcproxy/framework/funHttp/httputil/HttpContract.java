/*
 * Stand-in for the channel framework's server addresses (host program, cannot be had). The base comes from the
 * system property dcproxy.base_url, read when the class loads, so a run or a test can point it at a local server.
 */
package com.dcproxy.framework.funHttp.httputil;

public class HttpContract {
    public static final String BASE_URL = System.getProperty("dcproxy.base_url", "https://sdk.dcproxy.example/");
    /** Login verification: POST token, uid, username; data user_id, token, username. */
    public static final String SDK_AUTHLOGIN = BASE_URL + "sdk/authlogin";
    /** Host order creation: data orderId, payType. */
    public static final String SDK_PARENT_ORDER = BASE_URL + "partner/order";
    /** Pay notice for a host order. */
    public static final String SDK_PARENT_PAY = BASE_URL + "partner/pay";
}
