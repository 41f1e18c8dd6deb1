/*
 * Holds the SDK's log tags, the sdkDebug switch that HaiLog checks, the HTTP and WebSocket base
 * URLs, and the command strings for WebSocket requests and results. Several result constants carry
 * the same string as their request counterpart, for example CMD_DIAL_RESULT and DIAL_CMD, so the
 * string alone does not tell a request from a result.
 */
package com.calnera.chats.utils;

import android.util.Log;

public class Hconstant {
    public static final String TAG = "Hai_SDK";
    public static final String NET_TAG = "Hai_NET";
    /**
     * Not final: setting it to false silences HaiLog's tag-less methods and picks the else branch
     * in getUrl and getWsUrl.
     */
    public static boolean sdkDebug = true;

    public static String getUrl() {
        String url;
        if (sdkDebug) {
            url = "https://api.sdkhost.example";
        } else {
            url = "https://api.sdkhost.example";
        }
        // A JVM system property hai.url, when set, replaces whichever branch value was chosen.
        url = System.getProperty("hai.url", url);
        // Logs through android.util.Log directly, so the resolved URL is printed whether or not
        // sdkDebug is on.
        Log.e("-->", url);
        return url;
    }

    public static String getWsUrl() {
        String url;
        if (sdkDebug) {
            url = "wss://api.sdkhost.example/ws";
        } else {
            url = "wss://api.sdkhost.example/ws";
        }
        // Same override rule as getUrl, using the hai.wsUrl property.
        url = System.getProperty("hai.wsUrl", url);
        Log.e("--->", url);
        return url;
    }

    /**
     * 发起呼叫
     */
    public static final String DIAL_CMD = "video1v1.dial";
    /**
     * 取消呼叫
     */
    public static final String DIAL_CANCEL_CMD = "video1v1.cancelDial";
    /**
     * 接受通话
     */
    public static final String ACCEPT_CMD = "video1v1.acceptCall";
    /**
     * 拒绝通话
     */
    public static final String REJECT_CMD = "video1v1.rejectCall";
    /**
     * 心跳
     */
    public static final String HEARTBEAT_CMD = "heartbeat";
    /**
     * 注册
     */
    public static final String REGISTER_CMD = "register";
    //ws result
    /**
     * 注册结果
     */
    public static final String CMD_REGISTER_RESULT = "registerSuccess";
    /**
     * 呼叫结果
     */
    public static final String CMD_DIAL_RESULT = "video1v1.dial";
    /**
     * 取消呼叫结果
     */
    public static final String CMD_CANCEL_RESULT = "video1v1.cancelDial";
    /**
     * 接受通话结果
     */
    public static final String CMD_ACCEPT_RESULT = "video1v1.acceptCall";
    /**
     * 拒绝通话结果
     */
    public static final String CMD_REJECT_RESULT = "video1v1.rejectCall";
    /**
     * 呼叫超时
     */
    public static final String CMD_DIAL_TIME = "video1v1.dialTimeout";
    /**
     * 赠送礼物
     */
    public static final String CMD_GIFT = "gift.give";
}
