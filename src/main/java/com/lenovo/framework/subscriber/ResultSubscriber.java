/*
 * Adapts an Rx subscriber to two callbacks. Each emitted item goes to onSuccess, and any error
 * becomes a user-facing text for onFailure. Completion is ignored.
 */
package com.lenovo.framework.subscriber;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 请求结果订阅者: onNext goes to onSuccess; an error goes to onFailure with a message for the user.
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(String msg);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(messageOf(e));
    }

    @Override
    public void onCompleted() {
    }

    /**
     * HTTP errors give "服务器错误(code)", I/O failures (no connection, timeout) the network error
     * text, anything else its own message.
     */
    private static String messageOf(Throwable e) {
        if (e instanceof HttpException) {
            // For example, a reply with status 500 arrives as an HttpException and gives
            // "服务器错误(500)".
            return "服务器错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof IOException) {
            return "网络连接失败，请检查网络";
        }
        // Falls back to toString, which includes the exception class name, when the throwable has
        // no message.
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }
}
