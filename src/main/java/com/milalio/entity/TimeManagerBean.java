/*
 * A mutable weekday row that the treat-time screen fills and edits through its setters; each day
 * has an English and a Chinese name.
 */
package com.milalio.entity;

/**
 * One weekday row of the treat-time screen. value is 0 none, 1 morning, 2 afternoon or 3 both.
 */
public class TimeManagerBean {
    private String name_en;
    private String name_zh;
    private int value;
    private boolean selected;

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_zh() {
        return name_zh;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any int is stored unchecked, so callers must keep the value within 0..3.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
