/*
 * Turns any Throwable from a request into an ApiException carrying one of three codes and the
 * original message. handleException logs the throwable, then picks PARSE_ERROR for JSON or text
 * parse failures, NETWORK_ERROR for connect, unknown-host or timeout failures, and UNKNOWN for
 * everything else.
 */
package com.calnera.chats.network;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.calnera.chats.utils.HaiLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * 错误异常
 */
public class ApiException extends Exception {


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

    private int code;
    private String displayMessage;


    /**
     * The message is kept in displayMessage and not passed to Exception, so getMessage() on this
     * object returns null.
     */
    public ApiException(int code, String displayMessage) {
        this.code = code;
        this.displayMessage = displayMessage;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * Example: a SocketTimeoutException with message "timeout" yields code 1002 and displayMessage
     * "timeout"; an ApiException passed in matches no branch and yields 1000. displayMessage is
     * null when the throwable has no message.
     */
    public static ApiException handleException(Throwable e) {
        HaiLog.e("Http: " + e.toString());
        if (e instanceof JsonParseException ||
                e instanceof JSONException ||
                e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, e.getMessage());
        } else if (e instanceof ConnectException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        } else if (e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        }
        return new ApiException(UNKNOWN, e.getMessage());
    }

    @NonNull
    @Override
    public String toString() {
        return "ApiException{" +
                "code=" + code +
                ", displayMessage='" + displayMessage + '\'' +
                '}';
    }
}
