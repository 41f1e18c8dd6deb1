/*
 * Maps a throwable from a network call to an ApiException with one of three codes, keeping the
 * throwable's message. Parse failures from Gson, org.json or java.text give 1001. Connect,
 * unknown-host and socket-timeout failures give 1002. Everything else gives 1000.
 */
package com.calnera.chats.network.http;

import com.google.gson.JsonParseException;
import com.calnera.chats.network.ApiException;
import com.calnera.chats.utils.HaiLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public class HaiRequsetException {

    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;

    /**
     * 处理异常
     *
     * @param e 需要处理的异常信息
     * @return ApiException
     */
    public static ApiException handleException(Throwable e) {
        // Every throwable is logged before it is classified, including ones that end up as
        // UNKNOWN.
        HaiLog.e("Http: " + e);
        // The first matching instanceof wins. A throwable of none of the listed types, such as a
        // plain IOException, falls through to the final branch and becomes UNKNOWN.
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            // 解析错误
            return new ApiException(PARSE_ERROR, e.getMessage());
        } else if (e instanceof ConnectException) {
            // 连接异常
            return new ApiException(NETWORK_ERROR, e.getMessage());
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            // 网络未连接
            return new ApiException(NETWORK_ERROR, e.getMessage());
        } else {
            // 未知异常
            return new ApiException(UNKNOWN, e.getMessage());
        }
    }

}
