/*
 * Turns any throwable from an HTTP call into an ApiException that carries a numeric code and the
 * original message, logging it first. Parse failures from Gson, org.json or java.text get code
 * 1001. Connect, unknown-host and timeout failures get 1002. Anything else gets 1000.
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

public class HaiExceptionManager {

    /**
     * Fallback code for throwables that match none of the parse or network checks below.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    /**
     * Shared by connection, unknown-host and timeout failures, so callers cannot tell those three
     * apart by code.
     */
    public static final int NETWORK_ERROR = 1002;


    /**
     * e must not be null, since toString is called first; only the code and message carry over,
     * not the cause.
     */
    public static ApiException handleException(Throwable e) {
        // Logging runs before classification, so every throwable is logged whatever code it ends
        // up with.
        HaiLog.e("Http: "+e.toString());
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            //解析错误
            return new ApiException(PARSE_ERROR, e.getMessage());


        } else if (e instanceof ConnectException) {
            //连接错误
            return new ApiException(NETWORK_ERROR, e.getMessage());

        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException){
            //网络错误
            return new ApiException(NETWORK_ERROR, e.getMessage());

        } else {
            //未知错误
            return new ApiException(UNKNOWN, e.getMessage());
        }
    }


}
