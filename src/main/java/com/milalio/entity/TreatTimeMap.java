package com.milalio.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A week of treat times in a Bundle: keys 1..7 are Monday..Sunday, values "0".."3".
 */
public class TreatTimeMap implements Serializable {
    private Map<Integer, String> map;

    public Map<Integer, String> getMap() {
        return map;
    }

    public void setMap(Map<Integer, String> map) {
        this.map = map;
    }
}
