/*
 * Builds an RxJava transformer that unwraps HaiBase responses into their data. Upstream failures
 * are first converted to ApiException. Each response then becomes either its data on code 0 or an
 * ApiException error carrying the server's code and message.
 */
package com.calnera.chats.network.http;

import com.calnera.chats.entry.HaiBase;
import com.calnera.chats.network.ApiException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;

public class ResponseTransformer {
    /**
     * 处理返回的异常
     */
    public static <T> ObservableTransformer<HaiBase<T>, T> handleResult() {
        // onErrorResumeNext sits before flatMap, so only transport-level errors are rewritten by
        // handleException; the ApiException raised by ResponseFunction reaches subscribers
        // unchanged.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<T>())
                .flatMap(new ResponseFunction<T>());
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends HaiBase<T>>> {
        @Override
        public ObservableSource<? extends HaiBase<T>> apply(Throwable throwable) throws Exception {
            return Observable.error(HaiRequsetException.handleException(throwable));
        }
    }

    private static class ResponseFunction<T> implements Function<HaiBase<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(HaiBase<T> baseResponse) throws Exception {
            // Only code 0 counts as success. For example, code 0 emits data, while code 401 with
            // msg "x" becomes ApiException(401, "x").
            if (0 == baseResponse.code) {
                return Observable.just(baseResponse.data);
            } else {
                return Observable.error(new ApiException(baseResponse.code, baseResponse.msg));
            }
        }
    }


}
