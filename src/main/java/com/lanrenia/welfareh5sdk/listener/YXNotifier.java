/*
 * Holds one process-wide slot for each of five SDK callbacks (policy, pay, login, logout and
 * exit), so code that fires an event can look up whichever callback was last registered. Each
 * setter replaces the previous value, and each getter returns null until its setter has been
 * called, so callers must null-check before notifying.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 事件通知管理类
 */
public class YXNotifier {

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile YXNotifier INSTANCE;
    // 协议监听
    private PolicyListener policyListener;
    //支付事件通知
    private PayNotifier payNotifier;
    // 登录事件通知
    private LoginNotifier loginNotifier;
    // 注销通知
    private LogoutNotifier logoutNotifier;
    // 退出游戏通知
    private ExitNotifier exitNotifier;

    public static YXNotifier getInstance() {
        if (INSTANCE == null) {
            synchronized (YXNotifier.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating separate instances.
                if (INSTANCE == null) {
                    INSTANCE = new YXNotifier();
                }
            }
        }
        return INSTANCE;
    }

    public PolicyListener getPolicyListener() {
        return policyListener;
    }

    /**
     * Plain field write without locking; if several threads register, the last write wins.
     */
    public void setPolicyListener(PolicyListener policyListener) {
        this.policyListener = policyListener;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    /**
     * 获取登录事件通知对象
     *
     * @return 登录事件通知对象
     */
    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    /**
     * 设进登录事件通知对象
     *
     * @param loginNotifier 登录事件通知对象
     */
    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    /**
     * 获取注销(账号切换)事件通知对象
     *
     * @return 注销(账号切换)事件通知对象
     */
    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    /**
     * 设进注销(账号切换)事件通知对象
     *
     * @param logoutNotifier 注销(账号切换)事件通知对象
     */
    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    /**
     * 获取退出事件通知对象
     *
     * @return 退出事件通知对象
     */
    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    /**
     * 设进退出事件通知对象
     *
     * @param exitNotifier 退出事件通知对象
     */
    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }
}
