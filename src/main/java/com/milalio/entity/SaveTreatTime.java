package com.milalio.entity;

import java.util.Map;

/**
 * EventBus event posted once the treat times are saved, keyed like TreatTimeMap.
 */
public class SaveTreatTime {
    private Map<Integer, String> map;

    public Map<Integer, String> getMap() {
        return map;
    }

    public void setMap(Map<Integer, String> map) {
        this.map = map;
    }
}
