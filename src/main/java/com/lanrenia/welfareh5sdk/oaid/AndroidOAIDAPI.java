/*
 * Obtains the device OAID once at startup and caches it in shared preferences under DEVICE_OAID,
 * where both getOAID variants read it. initApplication must run first: it loads the native
 * library, asks MiitHelper for the ids and stores the result after a delay. Until that write
 * lands, the getOAID variants return an empty string.
 */
package com.lanrenia.welfareh5sdk.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class AndroidOAIDAPI {

    private static volatile AndroidOAIDAPI INSTANCE;

    public interface OAIDCallback {
        void onResult(String oaid);
    }

    public static AndroidOAIDAPI getInstance() {
        if (INSTANCE == null) {
            synchronized (AndroidOAIDAPI.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AndroidOAIDAPI();
                }
            }
        }
        return INSTANCE;
    }

    public void initApplication(final Application application) {
        loadNativeLibrary(application);

        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(final String ids) {
                Log.d("oaid", "OnIdsAvalid() called with: ids = [" + ids + "]");
                // 延迟2秒后，若SP中尚无OAID则存入
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A value already stored is not overwritten, so later callbacks cannot
                        // replace the first OAID saved.
                        if (TextUtils.isEmpty(SPUtil.get(application,"DEVICE_OAID"))) {
                            SPUtil.save(application,"DEVICE_OAID", ids);
                        }
                    }
                }, 2000);
            }
        });
        miitHelper.getDeviceIds(application);
    }


    /**
     * Catching Error covers failures such as UnsatisfiedLinkError, so a missing library is logged
     * instead of crashing initialisation.
     */
    public void loadNativeLibrary(Context base) {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过该方法获取OAID信息,无法获取时返回空字符串
    public String getOAID(Context context) {
        return SPUtil.get(context,"DEVICE_OAID","");
    }


    /**
     * The callback is invoked synchronously with the cached value, or an empty string when nothing
     * is cached yet; it does not wait for the SDK.
     */
    public void getOAID(Context context,OAIDCallback callback) {
        if (TextUtils.isEmpty(SPUtil.get(context,"DEVICE_OAID",""))) {
            callback.onResult("");
        } else {
            callback.onResult(SPUtil.get(context,"DEVICE_OAID",""));
        }
    }
}
