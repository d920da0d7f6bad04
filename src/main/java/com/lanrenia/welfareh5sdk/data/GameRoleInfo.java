/*
 * Mutable role description the game passes in. Server and role fields are text, while level, VIP
 * level and the report flag are ints.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 游戏角色信息，游戏上报角色和支付时传入。时间字段为13位毫秒时间戳文本
 */
public class GameRoleInfo {
    /**
     * serverStartTime and createRoleTime start as "", but the other String fields start as null,
     * so readers must handle both empty and null.
     */
    private String serverID;
    private String serverName;
    //开服时间
    private String serverStartTime = "";
    //创角时间
    private String createRoleTime = "";
    private String gameRoleName;
    private String gameRoleID;
    /**
     * The int fields default to 0 when never set, so a role reported without a level or VIP level
     * carries 0.
     */
    private int gameRoleLevel;
    private int vipLevel;
    /**
     * gameBalance and partyName have setters but no getters in this class, so the shown code
     * cannot read them back.
     */
    private String gameBalance;
    private String partyName;
    //1创角 2升级 3进入游戏
    private int currentFlag;
    //上报的红包等级
    private String reportLevel;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(String serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getCurrentFlag() {
        return currentFlag;
    }

    /**
     * Stores any int as given. Nothing here limits the value to the codes listed in the field's
     * comment.
     */
    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public String getReportLevel() {
        return reportLevel;
    }

    public void setReportLevel(String reportLevel) {
        this.reportLevel = reportLevel;
    }
}
