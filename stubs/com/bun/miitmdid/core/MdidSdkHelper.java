/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not available here. It acts as a
 * device without an OAID service: InitCert accepts any non-empty certificate text, InitSdk answers
 * 1008616 (certificate not initialised) without one and 1008612 (device not supported) with one.
 * For both codes the caller reports an unsupported IdSupplierImpl, i.e. an empty OAID.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static boolean certInit;

    public static boolean InitCert(Context context, String pemText) {
        certInit = pemText != null && !pemText.isEmpty();
        return certInit;
    }

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return certInit ? 1008612 : 1008616;
    }
}
