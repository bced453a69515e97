/*
 * Connects a Cocos2d-x Lua game to native Android services. Lua calls the static request methods
 * with a JSON string and a Lua function handle, and the handle is stored in a slot for its kind of
 * request: pay, login, share or channel. Each request is parsed and sent on the UI thread to the
 * WeChat, QQ or XianLiao SDK objects held by AppActivity, or passed to ChannelExport or the UI
 * Handler. Results come back through the notify methods, which post to the GL thread and call the
 * stored Lua handle with a string. start must run first, because it sets the shared activity,
 * handler and registration map.
 */
package org.obsaza.market.export;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanberix.lele.AppActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.obsaza.constants.Constant;
import org.obsaza.market.base.ResponseArgs;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance always returns the same object. Callback handles are static, one per kind, so a
 * second request made before the first is answered overwrites the first handle.
 */
public class GameChannel {
	private static final String TAG = GameChannel.class.getCanonicalName();
	private static GameChannel gameChannel = null;
	private Handler uiMessageHandler = null;
	private static AppActivity activity;
	
	/**
	 * A value of -1 means no handle is stored. Only responseLocation is checked against -1 and
	 * reset to it in this class.
	 */
	private static int responsePay = -1;
	private static int responseLogin = -1;
	private static int responseShare = -1;
	private static int responseLocation = -1;
	
	private static int responseChannel = -1;
	
	/**
	 * Maps a key chosen by Lua to a Lua function handle. It stays null until start runs, so any
	 * registration made before then is dropped.
	 */
	private static Map<String, Integer> luaFunctionMap = null;
	
	private GameChannel() {}
	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static GameChannel getInstance() {
		if (null == gameChannel) {
			gameChannel = new GameChannel();
		}
		return gameChannel;
	}
	/**
	 * Saves the activity and handler for the static methods and replaces the registration map,
	 * which discards earlier registrations. It then starts ChannelExport with the same handler and
	 * always returns true.
	 */
	public boolean start(AppActivity activity, Handler message) {
		uiMessageHandler = message;
		GameChannel.activity = activity;
		
		luaFunctionMap = new HashMap<String, Integer>();
		
		ChannelExport.getInstance().start(activity, uiMessageHandler);
		return true;
	}
	
	public void onDestroy() {
		ChannelExport.getInstance().onDestroy();
	}
	
	public void onResume(Activity activity) {
		ChannelExport.getInstance().onResume(activity);
	}
	
	public void onPause(Activity activity) {
		ChannelExport.getInstance().onPause(activity);
	}
	
	public static void requestPay(final String args, int function) {
		// The handle is stored before parsing, so it is replaced even when the JSON is invalid. A
		// parse error is only printed, and Lua gets no answer from here.
		responsePay = function;
		try {
			JSONObject jsonObj = new JSONObject(args);
			int payChannel = jsonObj.getInt("payChannel");
			
			if (Constant.PAY_CHANNEL_WEIXIN == payChannel) { //微信支付
				// All six fields are read on the calling thread. A missing field throws
				// JSONException before anything is posted to the UI thread.
				final String partnerId = jsonObj.getString("partnerId");
				final String prepayId = jsonObj.getString("prepayId");
				final String packageValue = jsonObj.getString("packageValue");
				final String nonceStr = jsonObj.getString("nonceStr");
				final String timeStamp = jsonObj.getString("timeStamp");
				final String sign = jsonObj.getString("sign");
				
				activity.runOnUiThread(new Runnable() {													
					@Override
					public void run() {
						PayReq req = new PayReq();
						// The app id comes from AppActivity, not from the Lua arguments.
						req.appId = AppActivity.weixin_app_id;
						req.partnerId = partnerId;
						req.prepayId = prepayId;
						req.packageValue = packageValue;
						req.nonceStr = nonceStr;
						req.timeStamp = timeStamp;
						req.sign = sign;
						System.out.println("send le aaaaaaaaaaa args ======== " + args);
						AppActivity.wx_api.sendReq(req);
					}
				});
			} else if (Constant.PAY_CHANNEL_ALI == payChannel) {
				// For Alipay, the raw JSON goes to the UI handler as COMMAND_ALI_PAY. Any
				// payChannel value other than WeChat or Alipay does nothing.
				Message message = new Message();
				message.what = Constant.COMMAND_ALI_PAY;
				message.obj = args;
				// Reaches the handler through the singleton, so getInstance must already have
				// created it.
				gameChannel.uiMessageHandler.sendMessage(message); // 直接操作ui
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static  void requestLogin(final String msg, int function){
		// The login handle is stored before parsing, as in requestPay. An unknown loginType sends
		// no request and gives no answer.
		responseLogin = function;		
		try {
			JSONObject jsonObj = new JSONObject(msg);
			int loginType = jsonObj.getInt("loginType");
			if (Constant.THIRD_LOGIN_WEIXIN == loginType) { //微信登陆
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() { 
						SendAuth.Req req = new SendAuth.Req();
						// Scope and state are fixed strings, the same on every WeChat login.
						req.scope = "snsapi_userinfo";
						req.state = "obsaza_game";
						AppActivity.wx_api.sendReq(req);
					}
				});
			} else if (Constant.THIRD_LOGIN_QQ == loginType) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.doQQLogin();
					}
				});
			} else if (Constant.THIRD_LOGIN_XL == loginType) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If XianLiao is not installed, a toast is shown and a LOGIN_FAILURE
						// status is reported at once through notifyResponseLogin. The stored login
						// handle is therefore still called and released.
						if (AppActivity.xl_api.isSGAppInstalled()) {
							org.xianliao.im.sdk.modelmsg.SendAuth.Req req = new org.xianliao.im.sdk.modelmsg.SendAuth.Req();
					        req.state = "none";
					        AppActivity.xl_api.sendReq(req);
						} else {
							Toast.makeText(activity, "闲聊应用未安装，请先安装闲聊应用", Toast.LENGTH_SHORT).show();
							JSONObject jsonObj = new JSONObject();
							try {
								jsonObj.put("status", Constant.LOGIN_FAILURE);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							GameChannel.getInstance().notifyResponseLogin(jsonObj.toString());
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void requestShare(final String msg, int function) {
		// Every field is required, even for a shareType that is neither friends nor circle. Such a
		// shareType is read fully and then ignored.
		responseShare = function;
		try {
			JSONObject jsonObj = new JSONObject(msg);
			int shareType = jsonObj.getInt("shareType");
			String url = jsonObj.getString("url");
			String title = jsonObj.getString("title");
			String description = jsonObj.getString("description");
			String filePath = jsonObj.getString("filePath");
			int shareWay = jsonObj.getInt("shareWay");
			
			if (Constant.SHARE_TO_FRIENDS == shareType) {
				ShareToWX.shareFriends(activity, AppActivity.wx_api, url, title, description, filePath, shareWay);
			} else if (Constant.SHARE_TO_CIRCLE == shareType) {
				ShareToWX.shareCircle(activity, AppActivity.wx_api, url, title, description, filePath, shareWay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void requestShareQQ(final String msg, int function) {
		// Uses the same responseShare slot as WeChat and XianLiao, so only the latest share
		// request of any platform keeps its handle.
		responseShare = function;
		try {
			JSONObject jsonObj = new JSONObject(msg);
			int shareType = jsonObj.getInt("shareType");
			String url = jsonObj.getString("url");
			String title = jsonObj.getString("title");
			String description = jsonObj.getString("description");
			String filePath = jsonObj.getString("filePath");
			int shareWay = jsonObj.getInt("shareWay");
			
			if (Constant.SHARE_TO_FRIENDS == shareType) {
				ShareToQQ.shareFriends(activity, AppActivity.qq_api, url, title, description, filePath, shareWay);
			} else if (Constant.SHARE_TO_CIRCLE == shareType) {
				ShareToQQ.shareCircle(activity, AppActivity.qq_api, url, title, description, filePath, shareWay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void requestShareXL(final String msg, int function) {
		responseShare = function;
		try {
			JSONObject jsonObj = new JSONObject(msg);
			int shareType = jsonObj.getInt("shareType");
			String url = jsonObj.getString("url");
			String title = jsonObj.getString("title");
			String description = jsonObj.getString("description");
			String filePath = jsonObj.getString("filePath");
			// XianLiao sharing also needs roomId and roomToken, and a missing one aborts the
			// share.
			String roomId = jsonObj.getString("roomId");
			String roomToken = jsonObj.getString("roomToken");
			int shareWay = jsonObj.getInt("shareWay");
			
			if (Constant.SHARE_TO_FRIENDS == shareType) {
				ShareToXL.shareFriends(activity, AppActivity.xl_api, url, title, description, filePath, shareWay, roomId, roomToken);
			} else if (Constant.SHARE_TO_CIRCLE == shareType) {
				ShareToXL.shareCircle(activity, AppActivity.xl_api, url, title, description, filePath, shareWay, roomId, roomToken);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static int getBatteryLevel() {
		// The three device queries pass straight to the activity, so start must have run first.
		return activity.getBatteryLevel();
	}
	
	public static String getNetLevel() {
		return activity.getNetLevel();
	}
	
	public static String getNetType() {
		return activity.getNetType();
	}
	
	public static String requestChannel(String key, String keyArgs, String methodName, String methodArgs, int function) {
		// The handle is kept for later notifyResponseChannel calls. The return value is
		// ChannelExport's immediate string result.
		responseChannel = function;
		Log.e("obsaza", "responseChannel 000" + responseChannel);
		return ChannelExport.getInstance().requestChannel(key, keyArgs, methodName, methodArgs);
	}
	
	public void notifyResponsePay(final String args) {
		// Lua is called on the GL thread. The handle is then released, so each pay request gets
		// one answer.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(responsePay, args);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(responsePay);
			}
		});
	}
	
	public void notifyResponseLogin(final String args) {
		// Also called directly from requestLogin when the XianLiao app is missing.
		Log.e("obsaza", "notifyResponseLogin args = " + args.toString());
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(responseLogin, args);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(responseLogin);
			}
		});
	}
	
	public void notifyResponseShare(final String args) {
		// Shared by all three share platforms. Whichever share request stored its handle last
		// receives the result.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(responseShare, args);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(responseShare);
			}
		});
	}
	//通知地址变化
	public void notifyResponseLocation(final String args) {
		Log.e("obsaza", "notifyResponseLocation args = " + args.toString() + "responseLocation = " + responseLocation);
		// Skipped when no handle is stored. After one delivery the handle is released and reset to
		// -1, so later updates are dropped.
		if (responseLocation != -1) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(responseLocation, args);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(responseLocation);
					responseLocation = -1;
				}
			});
		}
	}
	
	public void notifyResponseChannel(final Object object) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The object must be a ResponseArgs, or the cast fails on the GL thread. Lua
				// receives {"fun_key": callback, "arg_key": args}.
				ResponseArgs args = (ResponseArgs) object;
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("fun_key", args.getCallBack());
					jsonObj.put("arg_key", args.getArgs());
					// The channel handle is not released here, so the same handle serves every
					// channel response.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(responseChannel, jsonObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static void registerLuaFunciton(String key, int luaFunctionId) {
		// Silently ignored before start runs. Registering an existing key replaces its handle.
		if (null != luaFunctionMap) {
			luaFunctionMap.put(key, luaFunctionId);
			Log.e("obsaza", "registerLuaFunciton = " + key);
		}
	}
	
	public void callRegisterLuaFunction(String key, final String arg) {
		// An unknown key is logged and ignored, so registration must come before the call.
		if (null == luaFunctionMap || !luaFunctionMap.containsKey(key)) {
			Log.e("obsaza", key + "not register");
			return;
		}
		// The handle is not released after the call, so a registered function can be called any
		// number of times.
		final int luaFunction = luaFunctionMap.get(key);
		Log.e("obsaza", "luaFunction = " + luaFunction);
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, arg);
			}
		});
	}
	
	public void callLuaGlobalFunction(final String functionName, final String arg) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Calls a Lua global by name with one string argument, so no registration is
				// needed.
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, arg);
			}
		});
	}
	
	
	public static void openWebByTBS() {
		// Static pass-throughs let Lua reach AppActivity's web page controls.
		AppActivity.openWebByTBS();
	}
	public static void toOpenWebPage(String url, int h){
		AppActivity.toOpenWebPage(url, h);
	}
	
	public static void toCloseWebPage(){
		AppActivity.toCloseWebPage();
	}
	
}
