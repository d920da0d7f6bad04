/*
 * Connects a host game framework (JyslSDK and the static fields of PrileLorConfig) to the
 * WelfareH5SDK channel SDK through one shared singleton. initChannelSDK starts the channel SDK and
 * registers notifiers that turn channel events into numeric codes for the host result callback: 1
 * and 2 for init, 7 for logout, and 9, 11 and 13 for pay. A channel login hands its token to
 * loginVerifyToken, which checks it with the server and then stores the user in PrileLorConfig.
 * localpay gets an order id from the server before SdkPay opens channel payment. mActivity is
 * shared by these calls, and initChannelSDK must run before login or pay so the notifiers exist.
 */
package com.prilelor.S7477;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.MessageService;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.S7477.plugin.ProxyPayPlugin;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK{
	/**
	 * Built on the first getInstance call; every caller then shares this object's mUid, mAccount
	 * and mActivity.
	 */
	private static ProxyPluginSDK instance = null;
	private String TAG = "7477-9130";
	/**
	 * Set only after the server accepts a login token; localpay sends mUid with each order
	 * request.
	 */
	private String mUid, mAccount;
	private String Da_appId = "";
	private String Da_appKey = "";
	/**
	 * Taken from JyslSDK in initChannelSDK, InitSDK and onCreate; until one of them runs it is
	 * null, and the lifecycle forwarders then do nothing.
	 */
	private Activity mActivity;

	private ProxyPluginSDK(){

	}

	public static ProxyPluginSDK getInstance(){
		if (null == instance) {
			instance = new ProxyPluginSDK();
		}
		return instance;
	}

	public void initChannelSDK() {

		// The activity is read before init so that later channel calls (pay, logout, exit) use the
		// same one.
		mActivity = JyslSDK.getInstance().getActivity();
		WelfareH5SDK.getSDK().init(mActivity,new InitListener(){

			@Override
			public void onSuccess() {
				DcLogUtil.d(TAG, "init success");
				// Success and failure both send the same game, partner, channel and package
				// payload; they differ only in the init flag and the result code, 1 here and 2 in
				// onFailed.
				PrileLorConfig.getInstance().setIsInit(true);
				JSONObject json_init = new JSONObject();
				try {
					json_init.put("game_id", PrileLorConfig.JYSL_GAMEID);
					json_init.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
					json_init.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
					json_init.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
					JyslSDK.getInstance().getResultCallback().onResult(1,json_init);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int code, String msg) {
				DcLogUtil.d(TAG, "init fail： "+msg);
				PrileLorConfig.getInstance().setIsInit(false);
				JSONObject json_init = new JSONObject();
				try {
					json_init.put("game_id", PrileLorConfig.JYSL_GAMEID);
					json_init.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
					json_init.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
					json_init.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
					JyslSDK.getInstance().getResultCallback().onResult(2,json_init);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
		// A logout started from the channel side sends code 7 with no payload and clears the login
		// flag. For games whose Game_Type is "h5", which is also the default, it opens the channel
		// login again.
		YXNotifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				DcLogUtil.e(TAG, "logout start");
				JyslSDK.getInstance().getResultCallback().onResult(7,null);
				String gameType = PlatformConfig.getInstance().getData("Game_Type","h5");
				PrileLorConfig.getInstance().setIsLogin(false);
				if (gameType.equals("h5")) {
					login();
				}
			}

			@Override
			public void onFailed(String msg) {
				DcLogUtil.e(TAG, "logout fail "+msg);
			}
		});

		YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {}
			@Override
			public void onCancel() {}
		});
		YXNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(LoginBean loginBean) {
				Log.d(TAG, "onSuccess() called with: uid = ["
						+ loginBean.getUid() + "]");
				// DcHttp.param takes a SortedMap, so the keys go in alphabetical order: token,
				// uid, username.
				SortedMap<String, String> map = new TreeMap<>();
				map.put("token",loginBean.getAuth());
				map.put("uid",loginBean.getUid());
				map.put("username",loginBean.getUsername());
				loginVerifyToken(map);
			}

			@Override
			public void onFailed(String errMsg) {
				DcLogUtil.e(TAG, "onFailed() called with: errMsg = [" + errMsg + "]");
			}
		});
		// The channel order ids and extras are ignored; each outcome maps to one fixed code: 9 for
		// success, 13 for cancel and 11 for failure.
		YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String cpOrderId, String extrasParams, String sdkOrderId) {
				JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
			}

			@Override
			public void onCancel(String cpOrderId) {
				JyslSDK.getInstance().getResultCallback().onResult(13, StringUtil.toJSON("{msg:'支付取消'}"));
			}

			@Override
			public void onFailed(String cpOrderId, String msg, String extra) {
				JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
			}
		});
	}

	/**
	 * Starts the framework's own init through DcInit, separate from the channel init done in
	 * initChannelSDK.
	 */
	public void InitSDK() {
		mActivity = JyslSDK.getInstance().getActivity();
		DcInit.getInstance().beginInit();
	}


	public void login() {
		DcLogUtil.d(TAG, "login up");
		// Only opens the channel login; the result comes back through the LoginNotifier registered
		// in initChannelSDK.
		WelfareH5SDK.getSDK().login();
	}

	private void loginVerifyToken(SortedMap<String, String> param) {
		DcHttp.url(HttpContract.SDK_AUTHLOGIN)
				.param(param)
				.post(new BaseJsonResponse() {
					@Override
					public void onSuccess(final JSONObject data) {
						DcLogUtil.d("loginVerifyToken", "onSuccess user_id: " + data.optString("user_id"));
						// Login state is written on the activity's UI thread, not on the thread
						// that delivers the HTTP callback.
						JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// loginSuccessData runs before the fields are read. If
									// "user_id" or "token" is missing, getString throws, the later
									// fields keep their old values and the login flag stays false.
									DcPublicPlugin.getInstance().loginSuccessData(data);
									// The server's user_id becomes the uid, the account and the
									// new uid alike.
									PrileLorConfig.sUid = data.getString("user_id");
									PrileLorConfig.sAccount = data.getString("user_id");
									PrileLorConfig.sNewUid = data.getString("user_id");
									PrileLorConfig.sToken = data.getString("token");
									PrileLorConfig.sUserName = data.optString("username");
									mUid = PrileLorConfig.sUid;
									mAccount = PrileLorConfig.sAccount;
									PrileLorConfig.getInstance().setIsLogin(true);
									MessageService.getConnet(JyslSDK.getInstance().getActivity());
								}catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onSuccess(JSONArray data) {

					}

					@Override
					public void onFail(JSONObject data) {
						DcLogUtil.e("loginVerifyToken", "onFaile msg: " + (data != null && data.has("msg") ? data.optString("msg") : ""));
						// When the server rejects the token, an h5 game opens the channel login
						// again, the same way a logout does.
						if (PlatformConfig.getInstance().getData("Game_Type","h5").equals("h5")){
							login();
						}
					}

					@Override
					public void onMessage(String msg) {
						DcToast.showMessage(JyslSDK.getInstance().getActivity(), msg);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Sends code 7 and clears the login flag before asking the channel SDK to log out, then opens
	 * login again for h5 games.
	 */
	public void logout() {
		DcLogUtil.e(TAG, "logout start");
		JyslSDK.getInstance().getResultCallback().onResult(7,null);
		String gameType = PlatformConfig.getInstance().getData("Game_Type","h5");
		PrileLorConfig.getInstance().setIsLogin(false);
		WelfareH5SDK.getSDK().logout(mActivity);
		if (gameType.equals("h5")) {
			login();
		}
	}


	public void localpay(final DcPayParam param) {
		// The server creates the order first, and its id is copied into param before any channel
		// payment.
		ProxyPayPlugin.payOrderId(JyslSDK.getInstance().getActivity(), String.valueOf(mUid), param, new PartnerController.SuccessCallback() {
			@Override
			public void onFaile(String msg) {

			}

			@Override
			public void onSuccess(JSONObject data){
				String orderid = data.optString("orderId");
				param.setOrderID(orderid);
				// payType defaults to 1 when it is absent. Values 2 and 3 end here without channel
				// payment; any other value goes on to SdkPay. For example, {"orderId":"A1"} sets
				// order id "A1" and calls SdkPay.
				int pay_type = data.optInt("payType", 1);
				DcLogUtil.d(TAG, "payType = " + pay_type);
				switch (pay_type){
					case 2:
					case 3:
						return;
					default:
						SdkPay(param);
						break;
				}
			}
		});

	}

	/**
	 * Builds the role and order objects from param and hands them to the channel pay call; its
	 * result arrives in the PayNotifier. A NumberFormatException raised while building is printed,
	 * and no payment starts.
	 */
	public void SdkPay(DcPayParam param){
		try {
			GameRoleInfo gri = new GameRoleInfo();
			gri.setServerID(param.getServerId());
			gri.setServerName(param.getServerName());
			// Server start time and role creation time are both the current time in milliseconds,
			// as text, rather than values taken from param.
			gri.setServerStartTime(System.currentTimeMillis()+"");
			gri.setGameRoleName(param.getRoleName());
			gri.setGameRoleID(param.getRoleId());
			gri.setGameRoleLevel(param.getRoleLevel());
			gri.setVipLevel(0);
			gri.setGameBalance("0");
			gri.setPartyName("0");
			gri.setCreateRoleTime(System.currentTimeMillis()+"");

			OrderInfo oi = new OrderInfo();
			oi.setcPOrderID(param.getOrderID());
			oi.setProductID(param.getProductId());
			oi.setProductName(param.getProductName());
			oi.setProductDesc(param.getProductDesc());
			oi.setItemTypes("7477");
			oi.setPrice(param.getPrice());
			oi.setCount(0);
			// Amount repeats the unit price while count is 0.
			oi.setAmount(param.getPrice());
			oi.setExchangeRate(0);
			oi.setCurrencyCode("CNY");
			oi.setExtrasParams("");
			oi.setPayChannel(7477);

			WelfareH5SDK.getSDK().pay(mActivity, gri, oi);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		mActivity=JyslSDK.getInstance().getActivity();

	}

	/**
	 * type 1 is role creation, 2 is level-up and 3 is entering the game, matching createRole,
	 * roleUpLevel and enterGame. Any other value leaves the current flag at its GameRoleInfo
	 * default.
	 */
	private void submitUserInfo(DcRoleParam roleParam, int type){
		GameRoleInfo gri = new GameRoleInfo();
		switch (type){
			case 1:
				gri.setCurrentFlag(1);
				break;
			case 2:
				gri.setCurrentFlag(2);
				break;
			case 3:
				gri.setCurrentFlag(3);
				break;
		}
		gri.setPartyName("");
		gri.setVipLevel(0);
		gri.setGameRoleID(roleParam.getRoleId());
		gri.setGameRoleName(roleParam.getRoleName());
		gri.setServerName(roleParam.getServerName());
		// Appending "000" multiplies the numeric text by 1000, so 12345 becomes "12345000". The
		// role creation time fills both the server start and creation fields.
		gri.setServerStartTime(roleParam.getRoleCreateTime()+"000");
		gri.setServerID(roleParam.getServerId());
		gri.setGameBalance("0");
		gri.setGameRoleLevel(roleParam.getRoleLevel());
		gri.setCreateRoleTime(roleParam.getRoleCreateTime()+"000");
		WelfareH5SDK.getSDK().reportRoleData(mActivity, gri);

	}

	public void onResume() {
		// Skipped while no activity has been captured, so the channel SDK never gets a null
		// activity.
		if (mActivity!=null)	WelfareH5SDK.getSDK().onResume(mActivity);
	}

	public void onPause() {
		if (mActivity!=null)	WelfareH5SDK.getSDK().onPause(mActivity);
	}

	public void onDestroy() {
		if (mActivity!=null)	WelfareH5SDK.getSDK().onDestroy(mActivity);
	}

	public void onStart(){

	}


	public void onNewIntent(Intent newIntent) {
	}

	public void onStop() {

	}

	public void onRestart() {

	}

	public void applicationOnCreate(Context context) {
		// The channel SDK needs the Application object, so the application context is cast to
		// Application.
		WelfareH5SDK.getSDK().initApplication((android.app.Application) context.getApplicationContext());
	}

	public void enterGame() {
		 // Reads the role that the host stored in PrileLorConfig.onEnterRoleInfo; createRole and
		 // roleUpLevel do the same with their own fields.
		 submitUserInfo(PrileLorConfig.onEnterRoleInfo, 3);
	}

	public void createRole(){
		submitUserInfo(PrileLorConfig.onCreateRoleInfo, 1);
	}

	public void roleUpLevel() {
		submitUserInfo(PrileLorConfig.onLevelUpRoleInfo, 2);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		DcLogUtil.d(TAG, "onRequestPermissionsResult");

	}

	/**
	 * The channel SDK handles exit, and returning true reports the back press as handled.
	 */
	public boolean onBackPressed() {
		WelfareH5SDK.getSDK().exit(mActivity);
		return true;

	}

}
