package com.orhanobut.wasp;

/**
 * Why a request failed: the network, an HTTP status other than 2xx, or a reply the parser could
 * not read.
 */
public class WaspError {

    private final String errorMessage;

    WaspError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Never null, since callers show it as it is.
     */
    public String getErrorMessage() {
        return errorMessage == null ? "网络请求失败" : errorMessage;
    }
}
