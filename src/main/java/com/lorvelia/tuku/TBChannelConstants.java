/*
 * Names shared with the Flutter side: the channel plus the method and argument keys that
 * MainActivity matches. Each string must equal its Dart counterpart exactly.
 */
package com.lorvelia.tuku;

/** 与 Flutter 通信的通道及方法名 */
public interface TBChannelConstants {
    /** 通道名称 */
    String CHANNEL = "com.lorvelia.tudecoratepic";

    /**
     * 打开h5页面方法
     */
    String METHOD_WEB_VIEW = "method_web_view";
    /**
     * MainActivity also uses these argument names as the intent extra keys when it starts
     * WebViewActivity.
     */
    String ARG_URL = "arg_url";
    String ARG_FULL_SCREEN = "arg_full_screen";
    String ARG_TITLE = "arg_title";
    String ARG_USER_AGENT =  "userAgent";

    /**
     * 第三方分享
     */
    String METHOD_SHARE = "shareWebPageToSocialNetwork";

    /**
     * 用户反馈
     */
    String METHOD_FEEDBACK = "method_feedback";

    /**
     * 获取安卓端配置
     */
    String METHOD_GET_ANDROID_APP_CONFIG = "method_get_android_app_config";

}
