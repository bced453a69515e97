/*
 * Runs the game's main Android activity on top of an OpenInstall/Cocos2d-x base activity. It
 * connects login and payment SDKs, device status sources and web-page screens to the game layer.
 * onCreate first loads the app ids from manifest meta-data, then creates the WeChat, QQ and SG API
 * objects from them. It also sets up the system services, listeners and broadcast receivers that
 * later getters read for battery, network level and type, and clipboard text. The handler given to
 * GameChannel moves pay requests onto a worker thread that runs the Alipay PayTask, and brings
 * results back to the main thread to be reported as JSON. Static fields hold the current instance,
 * a pending room number taken from launch intents, and the Lua callback id for web pages, so
 * static helpers can reach them.
 */
package com.lanberix.lele;

import ali.pay.core.PayResult;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.openinstall.cocos2dx.OpenInstallActivity;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.obsaza.app.AppBatteryReceiver;
import org.obsaza.app.AppBugly;
import org.obsaza.app.AppClipChangedListener;
import org.obsaza.app.AppNetworkReceiver;
import org.obsaza.app.AppPhoneStateListener;
import org.obsaza.common.utils.CommonUtils;
import org.obsaza.common.utils.JSONUtils;
import org.obsaza.constants.Constant;
import org.obsaza.market.export.GameChannel;
import org.obsaza.permissiongen.PermissionFail;
import org.obsaza.permissiongen.PermissionGen;
import org.obsaza.permissiongen.PermissionSuccess;
import org.json.JSONException;
import org.json.JSONObject;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.SGAPIFactory;

public class AppActivity extends OpenInstallActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Filled by getApplicationMetaData during onCreate from manifest meta-data; they stay null
     * before that, and a key missing from the manifest also leaves its field null.
     */
    public static String weixin_app_id;
    public static String weixin_app_secret;
    public static String qq_app_id;

    public static String xianliao_app_id;
    public static String xianliao_app_secret;

    /**
     * Created in onCreate from the ids above and kept static so other classes can reach the SDK
     * objects without holding this activity.
     */
    public static IWXAPI wx_api;
    public static Tencent qq_api;
    public static ISGAPI xl_api;

    /**
     * Permission scope string passed to the QQ login call in doQQLogin.
     */
    private static final String SCOPE = "all";

    /**
     * Set in onCreate to the newest instance; every static helper and SDK callback below goes
     * through it, so they need onCreate to have run first.
     */
    private static AppActivity activity;

	private AppNetworkReceiver networkReceiver = null;
    private AppBatteryReceiver batteryReceiver = null;
    private TelephonyManager telephonyManager = null;
    private AppPhoneStateListener phoneStateListener = null;
    private WifiManager wifiManager = null;
    private ConnectivityManager connectivityManager = null;
    private LocationClient locationClient = null;
    private ClipboardManager clipboard = null;
    private AppClipChangedListener clipChangedListener = null;

    /**
     * Room id taken from the newest launch or new intent; it starts as an empty string and can
     * become null, because handlerIntentXL stores the extra even when it is absent.
     */
    private static String joinRoomNumber = "";
    /**
     * Lua function handle stored by toOpenWebPage and later used by callWebViewBack; it stays -1
     * until a web page has been opened.
     */
    private static int webUrlLocation = -1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen matches requestCode to the @PermissionSuccess and @PermissionFail methods
        // below and calls the one that fits.
        PermissionGen.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = Constant.REQUEST_PERMISSIONS_RECORD_AUDIO)
    public void requestAudioSuccess(){
        Log.e("obsaza", "requestAudioSuccess");
    }
    @PermissionFail(requestCode = Constant.REQUEST_PERMISSIONS_RECORD_AUDIO)
    public void requestAudioFail(){
        Log.e("obsaza", "requestAudioFail");
        // When the record-audio request is refused, a dialog offers to open the app's system
        // settings page, and Cancel instead shows a toast that voice will not work.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("使用语音功能需要访问录音的权限")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.openAppDetailsSettings(activity);
                    }
		    })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity , "语音功能将无法正常使用", Toast.LENGTH_SHORT).show();
                    }
                })
		    .create().show();
    }

    /**
     * Message code for the pay result; the handler uses it to send results to responseAliPay.
     */
    private static final int SDK_PAY_FLAG = Constant.COMMAND_ALI_PAY_RESULT;
    /**
     * Expects message.obj to be a JSON string with a "payInfo" field. Bad JSON or a missing field
     * only prints a stack trace, so no payment starts and no response reaches GameChannel.
     */
    public void requestAliPay(Message message) {
        String resultInfo = (String) message.obj;
        try {
            JSONObject payJson = new JSONObject(resultInfo);
            final String payInfo = payJson.getString("payInfo");
            Runnable payRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the user finishes or leaves the pay screen, which is why
                    // it runs on its own thread; the true argument asks the SDK to show its
                    // loading indicator.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg    = new Message();
                    msg.what   = SDK_PAY_FLAG;
                    msg.obj    = result;
                    // Posting through the handler brings the result map back to the main thread,
                    // where responseAliPay shows toasts and notifies GameChannel.
                    uiMessageHandler.sendMessage(msg);
                }
            };
            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every status other than the success code, including a cancel, is reported as status 0. Both
     * branches send payChannel PAY_CHANNEL_ALI, so the game learns the outcome either way.
     */
    public void responseAliPay(Message message) {
        @SuppressWarnings("unchecked")
        PayResult payResult = new PayResult((Map<String, String>) message.obj);
        String resultStatus = payResult.getResultStatus();
        Log.e("AliPay", payResult.getResult());

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000"))
        {
            JSONObject data = new JSONObject();
            try {
                data.put("status", 1);
                data.put("payChannel", Constant.PAY_CHANNEL_ALI);
                GameChannel.getInstance().notifyResponsePay(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        } else
        {
            JSONObject data = new JSONObject();
            try {
                data.put("status", 0);
                data.put("payChannel", Constant.PAY_CHANNEL_ALI);
                GameChannel.getInstance().notifyResponsePay(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

        }
    }
    
    public void channelResponse(Message message)
    {
        Object data = message.obj;
        // message.obj is forwarded unchanged, so its type is whatever the code that posted the
        // message put there.
        GameChannel.getInstance().notifyResponseChannel(data);
    }

    /**
     * Routes by message.what: 1000 to requestAliPay, SDK_PAY_FLAG (1001) to responseAliPay, 10000
     * to channelResponse. Other codes are ignored. GameChannel gets this handler in
     * initGameChannel, so it can post the 1000 and 10000 messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiMessageHandler = new Handler()
    {
        // The handler was built with no Looper argument during field setup on the main thread, so
        // these calls run on the UI thread.
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case Constant.COMMAND_ALI_PAY:
                    requestAliPay(message);
                    break;
                case SDK_PAY_FLAG:
                    responseAliPay(message);
                    break;
                case Constant.COMMAND_RESPONSECHANNEL:
                    channelResponse(message);
                    break;
                default:
                    break;
            }
        }
    };

	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // If the intent brought an existing task to the front, this duplicate instance finishes at
        // once and returns before it replaces the static activity or registers anything.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        Log.e("obsaza", "onCreate");

        activity = this;

        initBugly();

        //设置屏幕常亮
        setScreenKeepOn();

        initGameChannel();

        // Must come before the three create calls, which read the ids it loads.
        getApplicationMetaData();

		createWXAPI();
		createQQAPI();
        createXLAPI();

        // Order matters: initListener uses the clipboard service fetched by initManager, and
        // registerReceiver needs the receivers built by initReceiver.
        initManager();
        initListener();
        initReceiver();

        registerReceiver();
        initBaiDuLocation();
		// Handles a room link in the intent that started the activity; later links arrive through
		// onNewIntent.
		handlerIntentQP(getIntent());
    	openWebByTbs();
        ActivityCollector.addActivity(this);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent. The URI handler runs last, so a
        // roomId in a data URI overrides the one from the extra.
        setIntent(intent);
    	handlerIntentXL(intent);
        handlerIntentQP(intent);

    }

    /**
     * Only roomId is kept; openId and roomToken are just logged. The room number is overwritten
     * even when the extra is missing, which sets it to null.
     */
    private void handlerIntentXL(Intent intent) {
		String roomId = intent.getStringExtra("roomId");
		String openId = intent.getStringExtra("openId");
		String roomToken = intent.getStringExtra("roomToken");
		Log.e("obsaza", "handlerIntentXL roomId = "+roomId);
		Log.e("obsaza", "handlerIntentXL openId = "+openId);
		Log.e("obsaza", "handlerIntentXL roomToken = "+roomToken);
		setJoinRoomNumber(roomId);
    }

	private void openWebByTbs()
	{
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean success) {
				//x5內核初始化完成的回调
				Log.d("app", " onViewInitFinished is " + success);
			}
			@Override
			public void onCoreInitFinished() {
			}
		};
		// Starts X5 WebView core setup with the application context; the callback only logs
		// whether view init succeeded.
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	/**
	 * Reads roomId from the data URI's query, for example a URI ending in ?roomId=123 sets the
	 * room number to "123". With no data URI the stored room number stays as it was.
	 */
	private void handlerIntentQP(Intent intent) {
        Uri uri = intent.getData();
		Log.e("obsaza", "handlerIntentQP uri = "+uri);
        if(uri != null)
        {
			String roomId = uri.getQueryParameter("roomId");
			Log.e("obsaza", "handlerIntentQP roomId = "+roomId);
			setJoinRoomNumber(roomId);
        }
    }

    private void initBugly()
    {
        AppBugly.initBuglyAddProcessName(getApplicationContext());
    }

    public LocationClient getLocationClient() {
        return locationClient;
    }

    private void setScreenKeepOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initGameChannel() {
        // Gives GameChannel this activity and the UI handler, so it can post the pay request and
        // channel response messages handled above.
        GameChannel.getInstance().start(this, uiMessageHandler);
    }

    private void getApplicationMetaData() {
        try {
            // Reads the application-level meta-data Bundle from the manifest; if the package
            // cannot be found, the ids stay unset.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            weixin_app_id = appInfo.metaData.getString("weixin_app_id");
            weixin_app_secret = appInfo.metaData.getString("weixin_app_secret");
            qq_app_id = appInfo.metaData.getString("qq_app_id");

            xianliao_app_id = appInfo.metaData.getString("xianliao_app_id");
            xianliao_app_secret = appInfo.metaData.getString("xianliao_app_secret");
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

	private void createWXAPI() {
		// The API object is created with check enabled and then registered under the same app id.
		wx_api = WXAPIFactory.createWXAPI(this, weixin_app_id, true);
		wx_api.registerApp(weixin_app_id);
	}

	private void createQQAPI() {
		qq_api = Tencent.createInstance(qq_app_id, this);
	}

	private void createXLAPI() {
        xl_api = SGAPIFactory.createSGAPI(this, xianliao_app_id);
	}

    private void initManager() {
        // The services are fetched from the application context, so they are not tied to this
        // activity's own Context.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void initListener() {
        phoneStateListener = new AppPhoneStateListener();
        clipChangedListener = new AppClipChangedListener(activity);
        // Calling the change callback once by hand runs it for whatever is already on the
        // clipboard at startup, before it is registered for later changes.
        clipChangedListener.onPrimaryClipChanged();
        clipboard.addPrimaryClipChangedListener(clipChangedListener);
    }

    private void startListener() {
        // Signal-strength updates are turned on in onResume and off in pauseListener from onPause,
        // so the phone listener only runs while the activity is in the foreground.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void pauseListener() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * The null checks mean a second call keeps the existing receiver objects rather than replacing
     * ones that may already be registered.
     */
    private void initReceiver() {
        if (batteryReceiver == null) {
            batteryReceiver = new AppBatteryReceiver();
        }
        if (networkReceiver == null) {
            networkReceiver = new AppNetworkReceiver();
        }
    }

    private void registerReceiver() {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Receivers are registered on the application context and unregistered on the same one.
        // Battery-changed is a sticky broadcast, so the receiver gets the current state right
        // away.
        getApplicationContext().registerReceiver(batteryReceiver, batteryFilter);


        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplicationContext().registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * Each receiver is set to null after unregistering, so a repeat call does nothing instead of
     * unregistering twice.
     */
    private void unregisterReceiver() {
        if (batteryReceiver != null) {
            getApplicationContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (networkReceiver != null) {
            getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public int getBatteryLevel() {
        return batteryReceiver.getBatteryLevel();
    }

    private int getSignalLevel() {
        int level = phoneStateListener.getSignalLevel();
        // A reported level above 4 is returned as 4, so the result stays within 0..4. For example
        // 2 gives 2, while 7 gives 4.
        if (level > Constant.NETLEVEL_STRENGTH_GREAT) {
            return Constant.NETLEVEL_STRENGTH_GREAT;
        }
        return level;
    }

    /**
     * Maps Wi-Fi RSSI in dBm into bands: -40 is GREAT, -65 is GOOD, -75 is MODERATE and -90 is
     * POOR. Positive values or values below -100 stay NONE_OR_UNKNOWN.
     */
    private int getWifiLevel() {
        int level = Constant.NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
        int rssi = wifiManager.getConnectionInfo().getRssi();
        if(rssi <= 0 && rssi >= -50) //最强
        {
            level = Constant.NETLEVEL_STRENGTH_GREAT;
        } else if(rssi < -50 && rssi >= -70)
        {
            level = Constant.NETLEVEL_STRENGTH_GOOD;
        } else if(rssi < -70 && rssi >= -80)
        {
            level = Constant.NETLEVEL_STRENGTH_MODERATE;
        } else if(rssi < -80 && rssi >= -100)
        {
            level = Constant.NETLEVEL_STRENGTH_POOR;
        }
        return level;
    }


    /**
     * Returns JSON such as {"type":1,"level":n} for Wi-Fi. Mobile and every other or missing
     * network use type 0, and only mobile gets a measured level.
     */
    public String getNetLevel() {
        JSONObject data = new JSONObject();
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info == null)
        {
            try {
                data.put("type", 0);
                data.put("level", Constant.NETLEVEL_STRENGTH_NONE_OR_UNKNOWN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data.toString();
        }
        int type = info.getType();
        if(type == ConnectivityManager.TYPE_MOBILE)
        {
            try {
                data.put("type", 0);
                data.put("level", getSignalLevel());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(type == ConnectivityManager.TYPE_WIFI)
        {
            try {
                data.put("type", 1);
                data.put("level", getWifiLevel());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
        {
            try {
                data.put("type", 0);
                data.put("level", Constant.NETLEVEL_STRENGTH_NONE_OR_UNKNOWN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }

    public String getNetType() {
        return networkReceiver.getNetType(getContext());
    }

	@Override
	protected void onResume() {
		super.onResume();
		// GameChannel is resumed and the signal listener started before the game's Lua side hears
		// it has entered the foreground.
		GameChannel.getInstance().onResume(this);
        startListener();
		Log.e("obsaza", "onResume");
        GameChannel.getInstance().callRegisterLuaFunction(Constant.LUA_FUNCTION_ENTER_FOREGROUND, "onResume");
	}

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("obsaza", "onStop");
        // The background notice to Lua is sent from onStop, not onPause, so a partly covered
        // activity still counts as foreground.
        GameChannel.getInstance().callRegisterLuaFunction(Constant.LUA_FUNCTION_ENTER_BACKGROUND, "onStop");
    }

    @Override
    protected void onPause() {
        // GameChannel and the phone listener are paused before super.onPause, the reverse of the
        // order used in onResume.
        GameChannel.getInstance().onPause(this);
        pauseListener();
        super.onPause();
        Log.e("obsaza", "onPause");
    }
	
	@Override
	protected void onDestroy() {
		Log.e("obsaza", "onDestroy");
		// GameChannel is told first, then receivers and the clipboard listener are released before
		// super.onDestroy.
		GameChannel.getInstance().onDestroy();
        // Receivers and the clipboard listener registered in onCreate are released here, so they do
        // not outlive the activity.
        unregisterReceiver();
        if (clipboard != null) {
            clipboard.removePrimaryClipChangedListener(clipChangedListener);
        }
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Results from other activities are passed to the Tencent SDK so a pending QQ login
		// listener can be completed; this listener itself only logs.
		Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {

			@Override
			public void onError(UiError error) {
			}

			@Override
			public void onComplete(Object response) {
				// 响应中含有登录凭证，不写入日志
				Log.e("obsaza", "QQ onActivityResultData complete");
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Each outcome is reported to GameChannel as JSON: cancel sends LOGIN_CANCEL and error sends
	 * LOGIN_FAILURE. Complete with ret 0 adds LOGIN_SUCCEED to the SDK response itself and
	 * forwards it.
	 */
	public void doQQLogin() {
		IUiListener listener = new IUiListener() {
			@Override
			public void onCancel() {
				Log.e("obsaza", "QQ login onCancel");
				JSONObject data = new JSONObject();
				try {
					data.put("status", Constant.LOGIN_CANCEL);
					GameChannel.getInstance().notifyResponseLogin(data.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onComplete(Object response) {
				JSONObject jsonResponse = (JSONObject) response;
				// A missing "ret" reads as -1. Any nonzero ret sends nothing to GameChannel, so
				// the game gets no login response in that case.
				int ret = JSONUtils.getInt(jsonResponse, "ret", -1);
				// 响应中含有登录凭证，只记录返回码
				Log.e("obsaza", "QQ login ret = "+ret);
				if(ret == 0)
				{
					try {
						jsonResponse.put("status", Constant.LOGIN_SUCCEED);
						GameChannel.getInstance().notifyResponseLogin(jsonResponse.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(UiError error) {
				Log.e("obsaza", "QQ login onError");
				JSONObject data = new JSONObject();
				try {
					data.put("status", Constant.LOGIN_FAILURE);
					GameChannel.getInstance().notifyResponseLogin(data.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		qq_api.login(activity, SCOPE, listener);
	}

	public void doQQLogout() {
		qq_api.logout(this);
	}

	public String getClipString() {
		// Returns whatever text the clipboard listener last stored.
		return clipChangedListener.getClipString();
	}

	public static String getJoinRoomNumber() {
		return joinRoomNumber;
	}

	/**
	 * Static, so both the intent handlers and outside callers share one pending room number.
	 */
	public static void setJoinRoomNumber(String joinRoomNumber) {
		AppActivity.joinRoomNumber = joinRoomNumber;
	}

	public static AppActivity getAppActivity() {
		return activity;
	}

    /**
     * Type 1 asks for sensor landscape and 2 for sensor portrait. It returns true only when the
     * orientation actually changed, so type 1 while already sensor landscape, or any other type,
     * returns false.
     */
    public boolean changeScreenOrientation(int type)
    {
        boolean ret = true;
        if (type == 1)
        {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            {
                activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else
            {
                ret = false;
            }
        } else if (type == 2)
        {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            {
                activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else
            {
                ret = false;
            }
        } else
        {
            ret = false;
        }
        return ret;
    }

	public static void openWebByTBS() {
		Log.e("obsaza", "openWebByTBS");
		// Starts BrowserActivity from the static instance, so this works only after onCreate has
		// set it.
		Intent mIntent = new Intent(activity, BrowserActivity.class);
		activity.startActivity(mIntent);
	}

	public static void toOpenWebPage(String url, int uiLocation) {
		Log.e("openWebPage", url);
		// The Lua function handle is saved so callWebViewBack can later report to the screen that
		// opened the page. The url goes to WebViewBridge under the "paramStr" extra.
		webUrlLocation = uiLocation;
		Intent intent = new Intent();
		intent.setClass(activity, WebViewBridge.class);
		Bundle bundle = new Bundle();
		bundle.putString("paramStr", url);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public static void toCloseWebPage() {
		// Asks ActivityCollector to finish the open WebViewBridge screen, which closes the page
		// opened by toOpenWebPage.
		ActivityCollector.finishConfirmAct(WebViewBridge.class);
	}


	public static void hideBottomUI(View  decorView) {
		int uiOptions;
		// From KitKat, immersive sticky mode keeps the bars hidden after a swipe shows them. Older
		// versions use low-profile mode with the same hide and layout flags.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
			uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN;
		}else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					|View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		decorView.setSystemUiVisibility(uiOptions);
	}


	public static void callWebViewBack(final String url)
	{
		// Runs on the Cocos2d-x GL thread because the Lua state is used there. It sends
		// {"cmd":"urlHandler","url":...} to the handle saved by toOpenWebPage, which is -1 if no
		// page has been opened.
		activity.runOnGLThread(new Runnable()
		{
			public void run()
			{
                JSONObject jsonRoot = new JSONObject();
                try {
                    jsonRoot.put("cmd", "urlHandler");
                    jsonRoot.put("url", url);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(webUrlLocation, jsonRoot.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		});
	}


	private void initBaiDuLocation(){
	}
}
