package com.milalio.entity;

/**
 * The logged-in user, kept by MYAPP. type is "senior" or "junior".
 */
public class LoginResp {
    private String sess;
    private int userId;
    private String type;

    public String getSess() {
        return sess;
    }

    public int getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public boolean isJunior() {
        return "junior".equals(type);
    }
}
