/*
 * Shared codes for share and login results, the permission request, network strength and type,
 * payment commands and channels, lifecycle function names, third-party login platforms, share
 * targets and share methods. Numbers repeat across groups: 1 stands for success, the record-audio
 * request, the first pay channel and the first login platform. A value therefore only has meaning
 * together with the group it came from.
 */
package org.obsaza.constants;

public class Constant {
    //分享结果
    public static final int SHARE_RESULT_FAILURE = 0;
    public static final int SHARE_RESULT_SUCCEED = 1;
    public static final int SHARE_RESULT_CANCEL = -1;

    //登录结果
    public static final int LOGIN_FAILURE = 0;
    public static final int LOGIN_SUCCEED = 1;
    public static final int LOGIN_CANCEL = -1;
    //请求权限
    public static final int REQUEST_PERMISSIONS_RECORD_AUDIO = 1;
    //网络强度
    public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public static final int NETLEVEL_STRENGTH_POOR = 1;
    public static final int NETLEVEL_STRENGTH_MODERATE = 2;
    public static final int NETLEVEL_STRENGTH_GOOD = 3;
    public static final int NETLEVEL_STRENGTH_GREAT = 4;
    //网络类型
    public static final String NETTYPE_NONE = "0";
    public static final String NETTYPE_WIFI = "1";
    public static final String NETTYPE_MOBILE = "2";
    public static final String NETTYPE_OTHER = "3";

    //支付结果
    public class PAY_RESULT {
        int status;
    }

    public static final int COMMAND_ALI_PAY = 1000;
    public static final int COMMAND_ALI_PAY_RESULT = 1001;
    //生命周期
    public static final String LUA_FUNCTION_ENTER_FOREGROUND = "enterForeground";
    public static final String LUA_FUNCTION_ENTER_BACKGROUND = "enterBackground";
    public static final String LUA_FUNCTION_NETWORK_CHANGED = "networkChanged";
    //支付渠道
    public static final int PAY_CHANNEL_WEIXIN = 1;
    public static final int PAY_CHANNEL_ALI = 2;

    //第三方登录
    public static final int THIRD_LOGIN_WEIXIN = 1;
    public static final int THIRD_LOGIN_QQ = 2;
    public static final int THIRD_LOGIN_XL = 3;
    //分享平台
    public static final int SHARE_TO_FRIENDS = 1;
    public static final int SHARE_TO_CIRCLE = 2;

    //分享方式
    public static final int SHARE_WAY_DEFAULT = 1;
    public static final int SHARE_WAY_IMAGE_LOCAL = 2;
    public static final int SHARE_WAY_IMAGE_URL = 3;
    public static final int SHARE_WAY_TEXT_AND_IMAGE_URL = 4;
    public static final int SHARE_WAY_TEXT_AND_IMAGE_LOCAL = 5;
    public static final int SHARE_WAY_TEXT = 6;
    public static final int SHARE_WAY_APP_INVITE = 7;
    /**
     * Response commands use 10000 and above, kept apart from the 1000-range pay commands.
     */
    public static final int COMMAND_RESPONSECHANNEL = 10000;
    //登录、分享回调
    public static final int COMMAND_RESPONSE_LOGIN = 100000;
    public static final int COMMAND_RESPONSE_SHARE = 100001;
}
