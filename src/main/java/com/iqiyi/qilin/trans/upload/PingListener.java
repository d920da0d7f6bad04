/*
 * A callback that receives a ping-back URL and a report map.
 */
package com.iqiyi.qilin.trans.upload;

import java.util.Map;

public interface PingListener {

    void onPingResult(String pingBackUrl, Map<String, String> report);
}
