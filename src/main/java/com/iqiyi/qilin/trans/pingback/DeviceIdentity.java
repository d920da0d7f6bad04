package com.iqiyi.qilin.trans.pingback;

import android.content.Context;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;

/**
 * The device user id sent as "uu": an MD5 of the device ids and the install's session id, so it
 * is never empty.
 */
public class DeviceIdentity {

    private final String id;

    private DeviceIdentity(String id) {
        this.id = id;
    }

    public static DeviceIdentity from(Context context) {
        // A missing id becomes "" rather than "null". The session id is always added, so the hash
        // changes per session on the same device. Changing the order of the parts changes every
        // id.
        return new DeviceIdentity(TransUtils.md5(TransUtils.nullToEmpty(DeviceInfo.getImei(context))
                + TransUtils.nullToEmpty(DeviceInfo.getAndroidId(context))
                + TransUtils.nullToEmpty(DeviceInfo.getMacAddress(context))
                + TransUtils.nullToEmpty(DeviceInfo.getQilinId())
                + ConfigStore.getInstance().getSessionId()));
    }

    @Override
    public String toString() {
        return id;
    }
}
