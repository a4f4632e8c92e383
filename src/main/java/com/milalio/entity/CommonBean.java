package com.milalio.entity;

/**
 * An id with a name, the base of the filters' entries. Nothing subscribes to this type on
 * EventBus, only to its subclasses, so each picker's event reaches only its own subscriber.
 */
public class CommonBean {
    private int id;
    private String name;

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
}
