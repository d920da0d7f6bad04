/*
 * Builds a read-only info dialog that, on creation, fills text views with SDK config values,
 * device details, the cached user's account fields and the screen size. The constructor picks the
 * dialog style and records the owner activity, which onCreate later hands to DeviceUtil for the
 * device number. onCreate sizes the window before inflating the layout, then finds each view by
 * resource name through getView. Some values fall back to a placeholder through setTextNotNull,
 * while the config IDs are set as they come.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.lanrenia.welfareh5sdk.utils.ViewUtils;

public class SettingDialog extends Dialog {

    /**
     * Each field is bound once in onCreate and only written there.
     */
    private TextView deviceNum, tvGDTUserActionSetID, tvGDTAppKey,appID,tgKey,
            TTAppName,TTAppId,phone,KSAppName,KSAppId,deviceVer,phoneType,resolution,sdkVersion,deviceOAID,uID,userName,tvChannel;

    /**
     * 自定义Dialog
     * */
    public SettingDialog(Activity activity) {
        super(activity,RUtil.style("sdk7477_setting_dialog"));
        // Stored so that getOwnerActivity in onCreate returns this activity for the device ID
        // lookup.
        setOwnerActivity(activity);
        // Applied in the constructor, before the dialog is shown.
        ViewUtils.hideBottomUIMenu(getContext(),getWindow());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Full screen width with wrap-content height; the decor padding below then insets the
        // content by 30dp on each side and 10dp top and bottom.
        getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setPadding(Util.Dp2Px(getContext(),30), Util.Dp2Px(getContext(),10), Util.Dp2Px(getContext(),30), Util.Dp2Px(getContext(),10));
        // Must precede every getView call, since lookups search the inflated layout and would find
        // nothing earlier.
        setContentView(RUtil.layout("sdk7477_dialog_setting"));


        sdkVersion = getView("tv_sdkversion");
        String sdkv = "ganwan_7477 walfareH5SDK 1.1.21";
        sdkVersion.setText(sdkv);

        deviceNum = getView("tv_devicenum");
        String deviceNumstr = DeviceUtil.getAndroidUniqueID(getOwnerActivity());
        // An empty device ID shows "default" instead of a blank line.
        setTextNotNull(deviceNum,deviceNumstr,"default");


        tvGDTUserActionSetID = getView("tv_gdtuseractionsetid");
        tvGDTAppKey = getView("tv_gdtappkey");
        String GDTUserActionSetID = SDKConfig.getConfig().getGdtUserActionSetId();
        String GDTAppKey = SDKConfig.getConfig().getGdtAppKey();
        setTextNotNull(tvGDTUserActionSetID,GDTUserActionSetID,"default") ;
        setTextNotNull(tvGDTAppKey,GDTAppKey,"default") ;


       appID = getView("tv_appid");
       tgKey = getView("tv_tgkey");
       TTAppName = getView("tv_ttappname");
       TTAppId = getView("tv_ttappid");
       KSAppName = getView("tv_ksappname");
       KSAppId = getView("tv_ksappid");
       deviceOAID = getView("tv_deviceoaid");
       // These values skip setTextNotNull, so an empty value shows as an empty line rather than a
       // placeholder.
       appID.setText(SDKConfig.getConfig().getAppId());
       tgKey.setText(SDKConfig.getConfig().getTgKey());
       TTAppName.setText(SDKConfig.getConfig().getTtAppName());
       TTAppId.setText(SDKConfig.getConfig().getTtAppID());
       KSAppName.setText(SDKConfig.getConfig().getKsAppName());
       KSAppId.setText(SDKConfig.getConfig().getKsAppID());
       deviceOAID.setText(AndroidOAIDAPI.getInstance().getOAID(getContext()));

       uID = getView("tv_uid");
       userName = getView("tv_username");
       phone = getView("tv_phone");
       tvChannel = getView("tv_channel");

       tvChannel.setText(AnalysisHelper.getInstance().getChannelID(getContext()));

       // Requires cached user info to be present; a null getmUserInfo would throw here.
       uID.setText(CacheHelper.getCache().getmUserInfo().uid);
       userName.setText(CacheHelper.getCache().getmUserInfo().username);
       String phoneNum = CacheHelper.getCache().getmUserInfo().phone;
       // A user with no bound phone sees the unbound-phone message rather than an empty field.
       setTextNotNull(phone,phoneNum,"未绑定手机号");

       deviceVer = getView("tv_devicever");
       resolution = getView("tv_resolution");
       phoneType = getView("tv_phonetype");
       setTextNotNull(deviceVer,"Android "+Build.VERSION.RELEASE,"default");
       setTextNotNull(phoneType,Build.BRAND+" "+Build.MODEL,"default");
       // Measured through Util on each creation, so the shown size matches the screen when the
       // dialog opens.
       String resolutionStr = getResolution(getContext());
       setTextNotNull(resolution,resolutionStr,"default");
    }

    /**
     * Shows defaultText when text is null or "", so a field is never left blank. "Android " +
     * release is never empty, so that fallback cannot trigger.
     */
    private void setTextNotNull(TextView tv,String text,String defaultText) {
        if (!TextUtils.isEmpty(text)){
            tv.setText(text);
        }else {
            tv.setText(defaultText);
        }
    }

    /**
     * The id is resolved from its name at runtime, and the result is cast to whatever T the caller
     * assigns it to, so a mismatched view type throws ClassCastException at that assignment.
     */
    public <T extends View> T getView(String resId) {
        return findViewById(RUtil.id(resId));
    }

    /**
     * Formats width then height, e.g. 1080 and 2340 give "1080 * 2340"; any Context works, not
     * only an activity.
     */
    public String getResolution(Context activity) {
        int screenWidth = Util.getScreenWidth(activity);
        int screenHeight = Util.getScreenHeight(activity);
        return screenWidth + " * " + screenHeight;
    }

}
