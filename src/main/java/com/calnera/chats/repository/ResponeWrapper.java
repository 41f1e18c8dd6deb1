package com.calnera.chats.repository;

/**
 * Result of an asynchronous request, delivered on the main thread: onComplete with the value, or
 * onFailure with the server's code and msg, or a local code from HaiRequsetException.
 */
public interface ResponeWrapper<T> {

    void onComplete(T t);

    void onFailure(int code, String msg);
}
