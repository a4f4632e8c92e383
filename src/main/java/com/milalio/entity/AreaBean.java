package com.milalio.entity;

import java.util.List;

/**
 * A province or city with its children. Posted on EventBus when picked.
 */
public class AreaBean extends CommonBean {
    private List<AreaBean> children;

    public List<AreaBean> getChildren() {
        return children;
    }

    public void setChildren(List<AreaBean> children) {
        this.children = children;
    }
}
