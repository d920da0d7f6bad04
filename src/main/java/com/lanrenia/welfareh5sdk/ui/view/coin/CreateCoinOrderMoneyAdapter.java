/*
 * Shows the coin amounts in a grid and pre-selects one default amount. Each bound row gets the
 * item's name as its text. The first bound item whose money is at least the threshold is reported
 * to the listener. A latch makes that report fire once per adapter, and the listener must be set
 * before rows bind.
 */
package com.lanrenia.welfareh5sdk.ui.view.coin;

import android.content.Context;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;

import java.util.List;

public class CreateCoinOrderMoneyAdapter extends BaseListAdapter<CoinBean> {

    private boolean isCheck = false;
    private final int defaultCheckMoney;

    public CreateCoinOrderMoneyAdapter(Context context, List<CoinBean> list, int defaultCheckMoney) {
        super(context, "sdk7477_create_coin_order_money_item", list);
        this.defaultCheckMoney = defaultCheckMoney;
    }

    @Override
    protected void convert(BaseListHolder helper, CoinBean item) {
        helper.setText("sdk7477_create_coin_order_money_item_money_tv", item.getName());
        // With a threshold of 0, the first bound row with non-negative money qualifies. If no
        // listener is set when rows bind, the latch stays false, so a later binding can still
        // report a default.
        if (!isCheck && onDefaultCheckListener != null && item.getMoney() >= defaultCheckMoney) {
            isCheck = true;
            onDefaultCheckListener.onDefaultCheck((TextView) helper.getView("sdk7477_create_coin_order_money_item_money_tv"), item, helper.getPosition());
        }
    }

    private OnDefaultCheckListener onDefaultCheckListener;

    public void setOnDefaultCheckListener(OnDefaultCheckListener onDefaultCheckListener) {
        this.onDefaultCheckListener = onDefaultCheckListener;
    }

    public interface OnDefaultCheckListener {
        void onDefaultCheck(TextView tvMoney, CoinBean bean, int position);
    }
}
