/*
 * Binds each coupon record to a list row and forwards taps on the row's use button to a listener
 * the owner sets. Rows and their child views are named by layout and id strings, not by compiled
 * resource ids. The listener is read only when a tap happens, so it can be set after the adapter
 * is built.
 */
package com.lanrenia.welfareh5sdk.ui.view.coupon;

import android.content.Context;
import android.view.View;

import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<CouponBean> {

    private OnUseItemClickListener useClickListener;

    public CouponAdapter(Context context, List<CouponBean> couponBeans) {
        super(context, "sdk7477_pay_coupon_item", couponBeans);
    }

    public void setUseClickListener(OnUseItemClickListener useClickListener) {
        this.useClickListener = useClickListener;
    }

    /**
     * Runs once per row being bound; the money, minimum-spend, name and expiry texts are written
     * fresh each time, so a reused row shows only the current item.
     */
    @Override
    protected void convert(final BaseListHolder helper, final CouponBean item) {
        helper.setText("sdk7477_pay_coupon_item_money", item.getMoney());

        // The lambda captures this row's item and holder, so the listener gets the tapped coupon
        // together with the position the holder reports when the tap happens.
        helper.getView("sdk7477_pay_coupon_item_use").setOnClickListener(v -> {
            // Taps that arrive before a listener is set are ignored.
            if (useClickListener != null) {
                useClickListener.onClick(v, item, helper.getPosition());
            }
        });
        // Builds the minimum-spend label; for example, a minimum pay of 100 gives "满100元可用".
        helper.setText("sdk7477_pay_coupon_item_min_pay", "满" + item.getMinpaymoney() + "元可用");
        helper.setText("sdk7477_pay_coupon_item_name", item.getName());
        helper.setText("sdk7477_pay_coupon_item_expire", item.getExpireTitle());
    }


    /**
     * The selection argument carries the row position taken from the holder.
     */
    public interface OnUseItemClickListener {
        void onClick(View view, CouponBean couponBean, int selection);
    }
}
