package com.milalio.entity;

import java.util.List;

/**
 * A hospital section with its sub-sections. Posted on EventBus when picked.
 */
public class Section extends CommonBean {
    private List<Section> childList;

    public List<Section> getChildList() {
        return childList;
    }

    public void setChildList(List<Section> childList) {
        this.childList = childList;
    }
}
