/*
 * Package-private contract that runs a WaspRequest and reports its outcome through a CallBack.
 */
package com.orhanobut.wasp;

interface NetworkStack {
    <T>void invokeRequest(WaspRequest request, CallBack<T> callBack);
}
