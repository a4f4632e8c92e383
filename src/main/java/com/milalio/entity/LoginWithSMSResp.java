/*
 * Payload of WebService.loginWithSMS, wrapped in BaseResponse: a session string and a User, each a
 * plain field with a getter and setter.
 */
package com.milalio.entity;

public class LoginWithSMSResp extends BaseResponse {
    private String sess;
    private User user;

    public String getSess() {
        return sess;
    }

    public void setSess(String sess) {
        this.sess = sess;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
