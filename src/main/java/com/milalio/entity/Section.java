package com.milalio.entity;

import java.util.List;

/**
 * A hospital section with its sub-sections. Posted on EventBus when picked.
 */
public class Section {
    private int id;
    private String name;
    private List<Section> childList;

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

    public List<Section> getChildList() {
        return childList;
    }

    public void setChildList(List<Section> childList) {
        this.childList = childList;
    }
}
