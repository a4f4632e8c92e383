package com.milalio.entity;

/**
 * A home banner. url is an app route that ActionUtil.startBanner follows.
 */
public class Banner {
    private String title;
    private String url;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
