/*
 * Opens announcements by type. Landing announcements start a full-screen web page in SDKActivity,
 * rich-text ones go to a RichTextNoticeDialog, and image ones show an ImageDialog. The dialog
 * downloads its picture, opens the jump link in an external viewer when tapped, and can mute
 * notices for the day. It does this by storing today's date under IS_BULLETIN_SHOW, which
 * GameHelper.loginSuccess checks.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.RichTextNoticeDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeHelper {

    private static volatile NoticeHelper noticeHelper = null;

    public static NoticeHelper getHelper() {
        if (noticeHelper == null) {
            synchronized (NoticeHelper.class) {
                if (noticeHelper == null) {
                    noticeHelper = new NoticeHelper();
                }
            }
        }
        return noticeHelper;
    }

    /**
     * 类型:
     * 1.落地页公告
     * 2.图文公告
     * 3.图片公告
     */
    public static final String LANDING_ANNOUNCEMENT = "1";
    public static final String RICH_TEXT_ANNOUNCEMENT = "2";
    public static final String IMAGE_URL_ANNOUNCEMENT = "3";


    /**
     * 打开通告
     */
    public void openNotice(Context context, String type, List<NoticeBean> data) {
        //根据type分发 1.落地页公告 2.图文公告 3.图片公告
        switch (type) {
            case LANDING_ANNOUNCEMENT: //根据type=1 找到对应的公告
                // Each entry of type 1 opens its own landing page, so several matches start
                // several activities.
                for (NoticeBean datum : data) {
                    if (datum.getType().equals(LANDING_ANNOUNCEMENT)) {
                        openLandingPage(context, datum.getTitle(), datum.getUrl());
                    }
                }
                break;
            case RICH_TEXT_ANNOUNCEMENT:
                //打开图文公告
                RichTextNoticeDialog richTextNoticeDialog = new RichTextNoticeDialog(context, data);
                richTextNoticeDialog.show();
                break;
            case IMAGE_URL_ANNOUNCEMENT:
                //打开图片公告
                for (NoticeBean datum : data) { //根据type=3 找到对应的公告
                    // Only the first entry of type 3 is shown. The return skips the rest.
                    if (datum.getType().equals(IMAGE_URL_ANNOUNCEMENT)) {
                        ImageDialog imageDialog = new ImageDialog(context, datum.getImageLinks(), datum.getUrl());
                        imageDialog.show();
                        return;
                    }
                }
                break;
            default:
                break;
        }

    }

    private void openLandingPage(Context context, String title, String url) {
        // The extras select WebFragment and make the page full screen and cancelable, with the
        // given URL and title.
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", true);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        context.startActivity(intent);
    }

    public static class ImageDialog extends Dialog implements View.OnClickListener {

        /**
         * The context the dialog was built with, passed to getImage.
         */
        private Context context;
        private ImageView ivNotice, ivClose;
        private CheckBox dontReminds;
        private String imageUrl; //图片链接
        private String jumpUrl; //跳转链接

        public ImageDialog(@NonNull Context context, String imageUrl, String jumpUrl) {
            super(context, RUtil.style("SDK7477_Dialog"));
            this.imageUrl = imageUrl;
            this.jumpUrl = jumpUrl;
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(RUtil.layout("sdk7477_dialog_notice_image"));
            // Back and outside touches do not close it, so the close icon is the only way out.
            setCancelable(false);
            initView();
            getImage(context);
        }

        private void initView() {
            ivNotice = findViewById(RUtil.id("iv_notice"));
            ivClose = findViewById(RUtil.id("iv_close"));
            dontReminds = findViewById(RUtil.id("sdk7477_dont_reminds_today"));
            ivClose.setOnClickListener(this);
            ivNotice.setOnClickListener(this);
            dontReminds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Writes today's date in dd/MM/yyyy, the same format
                        // GameHelper.loginSuccess compares against. Unticking removes the key, so
                        // the notice shows again.
                        String nowDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                        SPUtil.save(ImageDialog.this.getContext(), "IS_BULLETIN_SHOW", nowDate);
                    } else
                        SPUtil.remove(ImageDialog.this.getContext(), "IS_BULLETIN_SHOW");
                }
            });
        }

        private void getImage(Context context) {
            // With no image URL, no request is made and the image stays empty.
            if (imageUrl == null)
                return;
            WelfateApi.getApi().getImageBitmap(imageUrl, new WelfareController.ResultCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is set through Utils.runOnUiThread, not on the callback's
                            // thread.
                            ivNotice.setImageBitmap(data);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    // On failure the error is only logged. The dialog stays open with no image.
                    LogUtils.e("公告图片加载失败");
                }
            });
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Views are told apart by their ids. A tap on the image opens the link, and the close
            // icon dismisses the dialog.
            if (id == ivNotice.getId()) {
                jumpUrl();
            } else if (id == ivClose.getId()) {
                dismiss();
            }
        }

        private void jumpUrl() {
            // An empty or null link makes a tap on the image do nothing.
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            Uri uri = Uri.parse(jumpUrl);//指定网址
            // ACTION_VIEW hands the link to whatever app handles it. The dialog itself stays open.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);//指定Action
            getContext().startActivity(intent);//执行意图
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }

}
