/*
 * Shows a red-packet dialog with a five-minute countdown and the coin amount fetched from the
 * server, and marks in preferences that it has been shown. initView fills the time fields and
 * starts a Runnable on a main-thread Handler that reposts itself every second until the time
 * reaches zero. onDestroy removes it. initData blocks touches on a BaseFragmentActivity host. Both
 * buttons close the host activity and call onAgree on the policy listener.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class RedPacketFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_hour, tv_minute, tv_second;
    private final int countDown = 5;//单位分钟
    /**
     * The countdown starts at 00:05:00 because minute is seeded from countDown.
     */
    private int hour = 0, minute = countDown, second = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick borrows from the next larger unit, so 00:05:00 becomes 00:04:59 and 00:00:01
     * becomes 00:00:00. Once all three fields are zero the run returns without reposting, which
     * stops the countdown.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (second > 0) {
                second--;
                tv_second.setText(getTimeText(second));
            } else if (minute > 0) {
                minute--;
                second = 59;
                tv_minute.setText(getTimeText(minute));
                tv_second.setText(getTimeText(second));
            } else if (hour > 0) {
                hour--;
                minute = 59;
                second = 59;
                tv_hour.setText(getTimeText(hour));
                tv_minute.setText(getTimeText(minute));
                tv_second.setText(getTimeText(second));
            } else return;

            handler.postDelayed(runnable, 1000);
        }
    };

    public static BaseFragment createFragment() {
        return new RedPacketFragment();
    }


    @Override
    protected String getLayoutId() {
        return "sdk7477_dialog_red_packet";
    }

    @Override
    protected void initView() {
        // The flag is saved as soon as the view is built, whether or not the coin request
        // succeeds.
        SPUtil.save(requireContext(), "SP_IS_SHOW_RED_PACKET", true);
        // Only onSuccess changes the amount text, so on failure the layout's own text stays.
        controller.minTask(requireContext(), new WelfareController.ResultCallback<MinTaskBean>() {

            @Override
            public void onSuccess(MinTaskBean data) {

                ((TextView) findViewById(RUtil.id("red_packet_amount"))).setText(data.coin);

            }

            @Override
            public void onFailed(int code, String message) {

            }

        });

        tv_hour = findViewById(RUtil.id("red_packet_hour"));
        tv_hour.setText(getTimeText(hour));
        tv_minute = findViewById(RUtil.id("red_packet_minute"));
        tv_minute.setText(getTimeText(minute));
        tv_second = findViewById(RUtil.id("red_packet_second"));
        tv_second.setText(getTimeText(second));
        findViewById(RUtil.id("red_packet_btn")).setOnClickListener(this);
        findViewById(RUtil.id("red_packet_give_up")).setOnClickListener(this);
        // The first tick comes one second after the fields show their starting values.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void initData() {
        // The touch-blocking flag is set only when the host activity is a BaseFragmentActivity.
        if (requireActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) requireActivity();
            baseFragmentActivity.isInterceptDown = true;//禁止屏幕触摸
        }
    }

    private String getTimeText(int time) {
        // Pads single digits to two characters, so 7 becomes "07" and 12 stays "12".
        return String.valueOf(time).length() == 1 ? "0" + time : String.valueOf(time);
    }

    @Override
    public void onClick(View view) {
        // Both the confirm button and the give-up button route here, so they behave the same.
        requireActivity().finish();
        YXNotifier.getInstance().getPolicyListener().onAgree();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending callback stops ticks that would touch views after the fragment is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

}
