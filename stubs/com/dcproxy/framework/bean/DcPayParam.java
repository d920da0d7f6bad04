/*
 * Stand-in for the channel framework's pay request (host program, cannot be had): the product, the paying role,
 * the game's own bill number and, once the host order exists, its order id. The price is in yuan.
 */
package com.dcproxy.framework.bean;

public class DcPayParam {
    private String serverId, serverName, roleId, roleName, productId, productName, productDesc, extension, cpBill, orderID;
    private int roleLevel, price;

    public DcPayParam setRole(String serverId, String serverName, String roleId, String roleName, int roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        return this;
    }

    public DcPayParam setProduct(String productId, String productName, String productDesc, int price) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        return this;
    }

    public DcPayParam setBill(String cpBill, String extension) {
        this.cpBill = cpBill;
        this.extension = extension;
        return this;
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

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }

    public String getExtension() {
        return extension;
    }

    public String getCpBill() {
        return cpBill;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
