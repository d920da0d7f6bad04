/*
 * Builds a vertical column of buttons, one per SDK call (init, login, create role, enter game,
 * level up, a fixed 6-unit pay, logout), with a text log below them, and registers a result
 * callback through JyslSDK.getInstance().onCreate. Each result is appended to codes and data, to
 * the log view and to standard output. Resume, pause, destroy and back presses are forwarded to
 * the same singleton. The field level is the one piece of state the buttons share, and both the
 * role reports and the pay read it.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.openapi.JyslSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's screen: hands itself and its result callback to the channel framework, offers the game's calls
 * as buttons and shows (and prints) each result the game receives.
 */
public class GameActivity extends Activity {
    /**
     * Result codes in arrival order, kept parallel to data: index i of both lists comes from the
     * same callback, and both are public so that callers can poll for a code.
     */
    public final List<Integer> codes = new ArrayList<>();
    public final List<JSONObject> data = new ArrayList<>();
    private TextView log;
    private int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        button(root, "初始化", () -> JyslSDK.getInstance().init());
        button(root, "登录", () -> JyslSDK.getInstance().login());
        button(root, "创建角色", () -> JyslSDK.getInstance().createRole(role()));
        button(root, "进入游戏", () -> JyslSDK.getInstance().enterGame(role()));
        button(root, "升级", () -> {
            // The level is raised before the report, so roleUpLevel and any later pay carry the
            // new value; starting from 1, the first tap reports level 2.
            level++;
            JyslSDK.getInstance().roleUpLevel(role());
        });
        // The bill id is "cp" followed by the current millisecond time, such as cp123456789, so
        // taps in different milliseconds give different ids.
        button(root, "支付6元", () -> JyslSDK.getInstance().pay(new DcPayParam()
                .setRole("1", "一区", "r1001", "勇者", level)
                .setProduct("p6", "60钻石", "60钻石", 6)
                .setBill("cp" + System.currentTimeMillis(), "example")));
        button(root, "注销", () -> JyslSDK.getInstance().logout());
        // The log view is added after the buttons, so it sits below them in the column.
        log = new TextView(this);
        root.addView(log);
        setContentView(root);
        // Each result is handled inside runOnUiThread, so the lists and the view are touched on
        // the UI thread whichever thread the SDK calls from; log already exists when this is
        // registered.
        JyslSDK.getInstance().onCreate(this, savedInstanceState, (code, json) -> runOnUiThread(() -> {
            codes.add(code);
            data.add(json);
            log.append(code + " " + json + "\n");
            System.out.println("game received: " + code + " " + json);
        }));
    }

    /**
     * A fresh role is built on each call, so it carries the level current at that moment.
     */
    private DcRoleParam role() {
        return new DcRoleParam("1", "一区", "r1001", "勇者", level, 1700000000L);
    }

    private void button(LinearLayout root, String text, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> action.run());
        root.addView(b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JyslSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JyslSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        JyslSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the SDK returns false, meaning it did not
        // handle the press itself.
        if (!JyslSDK.getInstance().onBackPressed()) super.onBackPressed();
    }
}
