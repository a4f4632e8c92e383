/*
 * Callback for asynchronous results: onSuccess gets the parsed response, onError the failure.
 */
package com.orhanobut.wasp;

/**
 * @通用回调
 */
public interface CallBack<T> {
    void onSuccess(T response);
    void onError(WaspError error);
}
