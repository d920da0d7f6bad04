/*
 * Shows the user's coupons as a list inside a web dialog. Building the view starts an asynchronous
 * fetch behind a progress dialog, and on success an adapter is attached to the list. Tapping a
 * coupon's use button swaps the dialog to a native order page for that coupon, whose back action
 * returns to the web page. setWebDialog must be called before any tap, because the click handler
 * uses webDialog directly.
 */
package com.lanrenia.welfareh5sdk.ui.view.coupon;

import android.content.Context;
import android.widget.ListView;

import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;

import java.util.List;

public class CouponView extends BaseView {
    private List<CouponBean> couponBeans;
    private WebDialog webDialog;
    private ListView lvCoupon;

    public void setWebDialog(WebDialog webDialog) {
        this.webDialog = webDialog;
    }

    public CouponView(Context context) {
        super(context);
        // The fetch starts as soon as the view is constructed; bindData later writes to lvCoupon,
        // which initView assigns.
        initData();
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_pay_coupon";
    }

    @Override
    protected String getTitleName() {
        return "代金券";
    }

    private void initData() {
        DialogHelper.getInstance().showProgress(context, "正在加载代金卷，请稍后...");
        new WelfareController().couponList(context, new WelfareController.ResultCallback<List<CouponBean>>() {
            @Override
            public void onSuccess(List<CouponBean> data) {
                // The list the callback receives becomes the adapter's backing data.
                couponBeans = data;
                bindData();
                DialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure only the progress dialog is hidden; no message is shown and the list
                // keeps no adapter.
                DialogHelper.getInstance().hideProgress();
            }
        });
    }


    @Override
    protected void initView() {
        lvCoupon = (ListView) findViewByIdStr("sdk7477_pay_coupon_lv");
    }

    private void bindData() {
        // Every successful load builds a new adapter, which replaces any earlier one on the list.
        CouponAdapter adapter = new CouponAdapter(context, couponBeans);
        adapter.setUseClickListener((view, couponBean, selection) -> {
            CreateCoinOrderView createOrderView = new CreateCoinOrderView(context, couponBean);
            createOrderView.setWebDialog(webDialog);
            // Back from the order page returns the same dialog to its web page instead of closing
            // it.
            createOrderView.setBackClickListener(v -> webDialog.toWebPage());
            webDialog.toRawPage(createOrderView.getView());
        });
        lvCoupon.setAdapter(adapter);
    }
}
