/*
 * Collects device, app and session details as strings and only stores them for other code to fill
 * and read. Each of its 22 fields has a matching getter and setter, none of which checks its
 * input, and every field starts null. Several setters sit above the field declarations they write,
 * which Java allows because fields belong to the whole class.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 明文数据
 */
public class InfoBean {
    /**
     * 手机型号
     */
    private String model;
    /**
     * 设备序列号
     */
    private String imei;
    /**
     * Kept beside imei and set or read on its own; nothing here relates the two values.
     */
    private String imei2;
    /**
     * 分辨率
     */
    private String resolution;
    /**
     * 通道字段，唯一
     */
    private String channel;
    /**
     * android版本
     */
    private String os_version;
    /**
     * 手机品牌
     */
    private String brand;
    /**
     * 安卓id
     */
    private String android_id;

    //网络类型
    private String network;
    /**
     * 运营商
     */
    private String operator;
    //渠道标识
    private String channel_view;

    /**
     * 7477设备指纹id
     */
    private String deviceId7477;

    /**
     * channel_view is a separate field from channel, so writing one never changes the other.
     */
    public String getChannel_view() {
        return channel_view;
    }

    public void setChannel_view(String channel_view) {
        this.channel_view = channel_view;
    }

    /**
     * Returned unchanged; this class never computes the id, so it is null until setDeviceId7477 is
     * called.
     */
    public String getDeviceId7477() {
        return deviceId7477;
    }

    public void setDeviceId7477(String deviceId7477) {
        this.deviceId7477 = deviceId7477;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    /**
     * Stores the platform text as given; its version lives separately in os_version.
     */
    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * idfa and oaid are separate fields, each set on its own; neither setter clears the other.
     */
    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * version_code is typed String like version, so a code such as 12 has to be passed in as "12".
     */
    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice_id_uuid(String device_id_uuid) {
        this.device_id_uuid = device_id_uuid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * No check is made, so null or empty text is stored exactly as given.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 移动平台
     */
    private String os;
    /**
     * oaid
     */
    private String oaid;
    /**
     * IOS 广告标识符
     */
    private String idfa;
    /**
     * 设备唯一id
     */
    private String device_id_uuid;

    /*app包名
     */
    private String package_name;
    private String gid;
    /**
     * 秒级时间戳
     */
    private String ts;
    /**
     * Written by setToken above and read by getToken further down.
     */
    private String token;
    //SDK版本
    private String version;
    //SDK版本号
    private String version_code;

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getOs() {
        return os;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getOaid() {
        return oaid;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getResolution() {
        return resolution;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getVersion() {
        return version;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getChannel() {
        return channel;
    }

    public String getDevice_id_uuid() {
        return device_id_uuid;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getNetwork() {
        return network;
    }

    public String getOperator() {
        return operator;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns gid unchanged; like every field here it is null until its setter runs.
     */
    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTs() {
        return ts;
    }

    /**
     * ts is text, so a seconds timestamp is passed in already turned into a string, with no check
     * that it is numeric.
     */
    public void setTs(String ts) {
        this.ts = ts;
    }
}
