package com.milalio.entity;

import java.io.Serializable;

/**
 * A pushed message, parsed from the push payload and handed on as a Serializable extra.
 */
public class PushMsg implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
