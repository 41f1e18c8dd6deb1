/*
 * Adapts an RxJava error callback so subclasses always receive an ApiException: one is passed
 * through unchanged, and any other throwable is converted by HaiRequsetException.handleException.
 */
package com.calnera.chats.network.http;

import com.calnera.chats.network.ApiException;

import io.reactivex.rxjava3.functions.Consumer;

public abstract class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        ApiException handleException;
        if (throwable instanceof ApiException) {
            handleException = (ApiException) throwable;
        } else {
            handleException = HaiRequsetException.handleException(throwable);
        }
        error(handleException);
    }

    protected abstract void error(ApiException e);

}
