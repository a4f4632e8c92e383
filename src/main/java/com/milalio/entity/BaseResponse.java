package com.milalio.entity;

/**
 * The envelope of every server reply. errcode 0 means success and 3 means not logged in (the
 * parser handles that one); data holds the payload.
 */
public class BaseResponse<T> {
    private int errcode;
    private String errmsg;
    private T data;

    public boolean isSucc() {
        return errcode == 0;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
