/*
 * Bridges to the miitmdid identifier SDK to fetch the device OAID and forward it to an
 * AppIdsUpdater. getDeviceIds loads a certificate from assets on first use, initialises the SDK
 * with this object as its listener and inspects the returned code. Failure codes trigger an
 * immediate onSupport call with a fresh IdSupplierImpl, while the asynchronous code leaves
 * delivery to the SDK's later onSupport callback. onSupport reduces the supplier to the OAID when
 * it is supported, otherwise to an empty string, and passes that to the listener.
 */
package com.lanrenia.welfareh5sdk.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper implements IIdentifierListener {

    private final static String TAG = "MittHelper";
    /**
     * Appended to the package name to form the asset name; for example, package com.example.game
     * gives com.example.game.cert.pem.
     */
    public static final String ASSET_FILE_NAME_CERT = ".cert.pem";

    public boolean isSDKLogOn = true;

    // 初始化证书是否成功
    private boolean isCertInit = false;

    private AppIdsUpdater _listener;

    /**
     * Reads an asset line by line, re-appending '\n' after every line, including the last one. It
     * returns "" if the asset is missing or unreadable. The stream is closed either way.
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {

        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }

            return builder.toString();
        } catch (IOException e) {
            LogUtils.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public void getDeviceIds(Context cxt) {
        // 1.证书需放在asset目录
        // 2.加载证书
        if (!isCertInit) {
            try {
                // Only Error is caught here; if it is thrown, isCertInit stays false and the
                // warning below is logged.
                isCertInit = MdidSdkHelper.InitCert(cxt,
                        loadPemFromAssetFile(cxt, cxt.getPackageName() + ASSET_FILE_NAME_CERT));
            } catch (Error e) {
                LogUtils.w(TAG, "MdidSdkHelper.InitCert error " + e.getMessage());
                e.printStackTrace();
            }
            if (!isCertInit) {
                // 获取配置错误请按照步骤1,2的顺序进行检查
                LogUtils.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // Initialisation proceeds even when the certificate failed; the SDK's own result code then
        // reports the outcome.
        int nres = initSdk(cxt);
        // Passed to onSupport on the failure paths so the listener is still called once.
        IdSupplierImpl unsupportedIdSupplier = new IdSupplierImpl();
        if (nres == 1008616) {
            LogUtils.w(TAG, "cert not init or check not pass");
            onSupport(unsupportedIdSupplier);
        } else if (nres == 1008612) {
            LogUtils.w(TAG, "device not supported");
            onSupport(unsupportedIdSupplier);
        } else if (nres == 1008613) {
            LogUtils.w(TAG, "failed to load config file");
            onSupport(unsupportedIdSupplier);
        } else if (nres == 1008611) {
            LogUtils.w(TAG, "manufacturer not supported");
            onSupport(unsupportedIdSupplier);
        } else if (nres == 1008614) {
            LogUtils.i(TAG, "result delay (async)");
            // 不能立即获取oaid，要等待回调，具体见OnSupport
        } else if (nres == 1008615) {
            LogUtils.w(TAG, "sdk call error");
            onSupport(unsupportedIdSupplier);
        } else if (nres == 1008610) {
            LogUtils.i(TAG, "result ok (sync)");
            // 能立即获取oaid
        } else {
            // This branch includes -1 from initSdk when InitSdk threw; no onSupport call is made,
            // so the listener is not notified.
            LogUtils.w(TAG, "getDeviceIds: unknown code: " + nres);
        }
        LogUtils.d(TAG, "return value: " + nres);
    }

    // 初始化SDK，返回结果码，出错时返回-1
    private int initSdk(Context cxt) {
        int nres = -1;

        try {
            // 3.调用方法获取oaid和vaid等相关id的信息.
            nres = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, this);
        } catch (Error e) {
            Log.e(TAG, "initSdk toString " + e.toString());
        }
        return nres;
    }

    // SDK回调，或初始化失败时以不支持的结果调用
    @Override
    public void onSupport(IdSupplier _supplier) {
    	if (_supplier == null) {
    	    LogUtils.w(TAG, "onSupport: supplier is null");
            return;
		}
        // appIdsUpdater and _listener come from the same constructor argument, so a null callback
        // exits here before the supplier is read.
        if (appIdsUpdater == null) {
            return;
        }

        boolean isSupported = _supplier.isSupported();
        boolean isLimited = _supplier.isLimited();
    	  String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        //打印的日志内容可以根据自己需要进行改动,以下仅为示范作用
        String idstext = "support: " + (isSupported ? "true" : "false") + "\n"
                + "limit: " + (isLimited ? "true" : "false") + "\n"
                + "OAID: " + oaid + "\n"
                    + "VAID: " + vaid + "\n"
                + "AAID: " + aaid + "\n";

        LogUtils.d(TAG, "onSupport: ids: \n" + idstext);

        // Only the OAID is forwarded; VAID and AAID are logged but dropped, and an unsupported
        // supplier yields an empty string.
        if (isSupported){
            idstext = oaid;
        } else {
            idstext = "";
        }

        if (_listener != null)
        {
           _listener.OnIdsAvalid(idstext);
        } else {
           LogUtils.d(TAG, "_listener is null");
        }

    }

    public interface AppIdsUpdater {
        // 回调oaid，不支持时为空字符串
        void OnIdsAvalid(String oaid);
    }

    public MiitHelper(AppIdsUpdater callback) {
        this._listener = callback;
        this.appIdsUpdater = callback;
    }

    /**
     * Used only as the null check at the start of onSupport.
     */
    private final AppIdsUpdater appIdsUpdater;
}
