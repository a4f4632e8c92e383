package com.milalio.entity;

import java.util.List;

/**
 * A province or city with its children. Posted on EventBus when picked.
 */
public class AreaBean {
    private int id;
    private String name;
    private List<AreaBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaBean> getChildren() {
        return children;
    }

    public void setChildren(List<AreaBean> children) {
        this.children = children;
    }
}
