/*
 * Stand-in for the channel framework's state (host program, cannot be had): the game's ids, the init and login
 * flags, the verified user and the role the game last reported.
 */
package com.dcproxy.framework;

import com.dcproxy.framework.bean.DcRoleParam;

public class PrileLorConfig {
    public static String JYSL_GAMEID, JYSL_PARTNERID, JYSL_CHANNEL_ID;
    public static String sUid, sAccount, sNewUid, sToken, sUserName;
    public static DcRoleParam onEnterRoleInfo, onCreateRoleInfo, onLevelUpRoleInfo;
    private static final PrileLorConfig instance = new PrileLorConfig();
    private volatile boolean isInit, isLogin;

    public static PrileLorConfig getInstance() {
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
