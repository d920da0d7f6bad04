/*
 * Holds a device name, device id and status string; the three status checks all return true
 * exactly when status is "1", which is its default.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * @Description: app请求多个配置接口的公共数据
 */
public class PublicBean {
    String device;
    String device_id;
    String status = "1";

    public boolean isWhiteList() {
        return status.equals("1");
    }

    public String getDevice() {
        return device;
    }

    public boolean isNormalDevice() {
        return status.equals("1");
    }

    public boolean isNormalAccount() {
        return status.equals("1");
    }

    public String getDevice_id() {
        return device_id;
    }

    @Override
    public String toString() {
        // Leaves device out, printing only device_id and status.
        return "PublicBean{" +
                "device_id='" + device_id + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
