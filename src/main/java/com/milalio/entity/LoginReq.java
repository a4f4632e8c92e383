package com.milalio.entity;

/**
 * Body of loginByPwd: the phone and password, sent with the common BaseRequest fields.
 */
public class LoginReq extends BaseRequest {
    String phone;
    String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
