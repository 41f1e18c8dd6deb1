package com.calnera.chats.network.http;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 默认Consumer<Throwable>实现
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        HaiRequsetException e;
        // An already mapped error passes through unchanged. Anything else is classified by
        // handleException, so error() always receives a HaiRequsetException.
        if (throwable instanceof HaiRequsetException) {
            e = ((HaiRequsetException) throwable);
        } else {
            e = HaiRequsetException.handleException(throwable);
        }
        error(e);
    }

    /**
     * 错误处理
     */
    protected abstract void error(HaiRequsetException e);
}
