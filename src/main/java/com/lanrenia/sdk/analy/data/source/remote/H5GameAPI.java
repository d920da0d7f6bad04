/*
 * H5 install-count URL, fixed once when the interface initializes.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

/**
 * H5 游戏接口
 */
public interface H5GameAPI extends RemoteAPI {
    String deviceCount = Config.getUrlH5() + "user/install";
}
