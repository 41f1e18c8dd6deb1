package com.calnera.chats.network.http;

import com.calnera.chats.entry.HaiBase;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;

/**
 * http 状态判断
 */
public class ResponseTransformer {


    /**
     * Transport errors are converted first, then each reply is unwrapped. Code 0 emits data, and
     * any other code becomes an error carrying the server's code and msg.
     */
    public static <T> ObservableTransformer<HaiBase<T>, T> handleResult() {
        // The order matters: errors raised by ResponseFunction are not passed back through
        // handleException, so server codes are kept.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>())
                .flatMap(new ResponseFunction<>());
    }



    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends HaiBase<T>>> {
        @Override
        public ObservableSource<? extends HaiBase<T>> apply(Throwable throwable) throws Exception {
            return Observable.error(HaiRequsetException.handleException(throwable));
        }
    }

    private static class ResponseFunction<T> implements Function<HaiBase<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(HaiBase<T> responseData) throws Exception {
            if (0 == responseData.code) {
                return  Observable.just(responseData.data);
            } else {
                return Observable.error(new HaiRequsetException(responseData.code, responseData.msg));
            }
        }
    }
}
