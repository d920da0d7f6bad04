/*
 * Mutable holder for a role's server, role and account fields, all kept as strings. Callers fill
 * it through setters, and the getters return whatever was last set, or null for any field never
 * set.
 */
package com.lanrenia.sdk.analy.api.data;

/**
 * 角色信息，随充值和角色上报发送
 */
public class RoleInfoBean {

    /**
     * sName and sStartTime follow sid with accessors named getsName/setsName and
     * getsStartTime/setsStartTime, so a lower-case s comes right after get or set.
     */
    private String sid;
    private String sName;
    private String sStartTime;
    private String roleName;
    private String roleId;
    private String createRoleTime;
    private String roleLevel;
    private String uid;
    private String username;
    private String vipLevel;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsStartTime() {
        return sStartTime;
    }

    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * uid, username and vipLevel have setters but no getters in this class, so the shown code can
     * write these three fields but not read them back.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
