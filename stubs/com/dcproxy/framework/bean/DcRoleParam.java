/*
 * Stand-in for the channel framework's role data (host program, cannot be had): what the game reports when a role
 * is created, enters the game or levels up. The creation time is in seconds.
 */
package com.dcproxy.framework.bean;

public class DcRoleParam {
    private final String serverId, serverName, roleId, roleName;
    private final int roleLevel;
    private final long roleCreateTime;

    public DcRoleParam(String serverId, String serverName, String roleId, String roleName, int roleLevel, long roleCreateTime) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleCreateTime = roleCreateTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }
}
