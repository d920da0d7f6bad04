/*
 * Sends each lifecycle, account, payment and role event to every subscribed analysis observer, in
 * subscription order, with the same arguments. subscribeAnalysis and unsubscribeAnalysis edit the
 * observer list, and every dispatch method walks that list. Dispatch neither filters nor catches,
 * so an exception thrown by one observer reaches the caller and the observers after it do not get
 * that event.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalysisSubject implements IAnalysisSubject {

    /**
     * The order of this list is the order in which every event reaches observers; the contains()
     * check in subscribeAnalysis keeps each observer at most once, by equals().
     */
    private final List<IBaseAnalysisObserver> list = new ArrayList<>();

    @Override
    public void subscribeAnalysis(IBaseAnalysisObserver observer) {
        // A null observer is logged and dropped, so the dispatch loops never call a null entry.
        if (observer == null) {
            LogUtils.d("分析观察者不能为空");
            return;
        }
        // A repeated subscribe is ignored: subscribe(a), subscribe(b), subscribe(a) leaves [a, b],
        // and a gets each event once.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    @Override
    public void unsubscribeAnalysis(@NonNull IBaseAnalysisObserver observer) {
        // ArrayList.remove drops the first equal entry; an observer that was never subscribed
        // leaves the list as it was.
        list.remove(observer);
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {
        // Every dispatch loop walks the live list with a for-each iterator, so subscribing or
        // unsubscribing from inside an observer callback can throw
        // ConcurrentModificationException.
        for (IBaseAnalysisObserver item : list) {
            item.onApplicationCreate(application, appInitParams);
        }
    }

    @Override
    public void onLauncherCreate(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onLauncherCreate(context);
        }
    }

    @Override
    public void onCreate(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onCreate(context);
        }
    }

    @Override
    public void onResume(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onPause(context);
        }
    }

    @Override
    public void onFragmentResume(Context context, String tag) {
        for (IBaseAnalysisObserver item : list) {
            item.onFragmentResume(context, tag);
        }
    }

    @Override
    public void onFragmentPause(Context context, String tag) {
        for (IBaseAnalysisObserver item : list) {
            item.onFragmentPause(context, tag);
        }
    }

    @Override
    public void onDestroy(Context context) {
        for (IBaseAnalysisObserver item : list) {
            item.onDestroy(context);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        for (IBaseAnalysisObserver item : list) {
            item.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * Unlike the other lifecycle events, no Context is passed here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (IBaseAnalysisObserver item : list) {
            item.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAccountLogin(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver item : list) {
            item.onAccountLogin(context, uid, uname);
        }
    }

    @Override
    public void onLoginByPhone(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver item : list) {
            item.onLoginByPhone(context, uid, uname);
        }
    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver item : list) {
            item.onRegister(context, uid, uname);
        }
    }

    /**
     * onlyThird is passed through unchanged, and none of the observers in this document read it.
     */
    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        for (IBaseAnalysisObserver item : list) {
            item.onPaymentSuccess(context, uid, uname, orderInfo, gameRoleInfo, onlyThird);
        }
    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        for (IBaseAnalysisObserver item : list) {
            item.onPlayerInfoChange(context, uid, uname, sid, roleID, roleName, level, score, vipLevel, gameRoleInfo);
        }
    }

    /**
     * Logout is the only account event that is sent without a Context.
     */
    @Override
    public void onLogout(String uid, String uname) {
        for (IBaseAnalysisObserver item : list) {
            item.onLogout(uid, uname);
        }
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver item : list) {
            item.onExitApp(context, uid, uname);
        }
    }

}
