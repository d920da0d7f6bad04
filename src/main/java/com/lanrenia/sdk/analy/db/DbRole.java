/*
 * Plain mutable row object with a getter and setter for every field and no logic of its own. All
 * fields start as null until set.
 */
package com.lanrenia.sdk.analy.db;

/**
 * role_info 表中的一行角色数据（vipLevel 无对应列）
 */
public class DbRole {

    /**
     * Every field is a String, so levels and times are carried as text and any parsing is left to
     * callers.
     */
    private String gid;
    private String uid;
    private String username;
    private String sid;
    private String level;
    private String time;
    private String role;
    /**
     * Shares the sid, sName, sStartTime, roleName, roleId, createRoleTime and roleLevel fields
     * with RoleInfoBean, using the same accessor spelling, such as getsName and setsStartTime.
     */
    private String sName;
    private String sStartTime;
    private String roleName;
    private String roleId;
    private String createRoleTime;
    private String roleLevel;
    private String vipLevel;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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
     * Unlike RoleInfoBean, every field here has both accessors, so uid, username and vipLevel can
     * be read back.
     */
    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
