package com.example.game;

import android.app.Application;
import android.os.Bundle;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;

/**
 * The example game's application: sets up what a game ships with the channel framework (its ids and config, and the
 * welfare SDK's meta-data where the game's manifest holds none) and starts the framework, which loads the plug-in.
 */
public class GameApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Bundle meta = getApplicationInfo().metaData;
        // metaData is null when the manifest declares none. A new Bundle is attached so that later
        // reads of the application info see the values put below.
        if (meta == null) getApplicationInfo().metaData = meta = new Bundle();
        // Keys already present win. A value from the manifest, or one set before this runs (as
        // GameRun.UnknownGame does), is kept.
        if (!meta.containsKey("app_id")) meta.putString("app_id", "1001");
        if (!meta.containsKey("tg_key")) meta.putString("tg_key", "example-tg-key");
        PrileLorConfig.JYSL_GAMEID = "1001";
        PrileLorConfig.JYSL_PARTNERID = "7477";
        PrileLorConfig.JYSL_CHANNEL_ID = "9130";
        PlatformConfig.getInstance().setData("JYSL_GAME_PKG", getPackageName());
        PlatformConfig.getInstance().setData("Game_Type", "h5");
        // This comes last because the framework starts with the ids and config set above.
        JyslSDK.getInstance().applicationOnCreate(this);
    }
}
