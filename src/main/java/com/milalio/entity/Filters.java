package com.milalio.entity;

import java.util.List;

/**
 * The three filters of the senior list. Gson fills the lists as ArrayLists, which the pickers
 * prepend "全部" to.
 */
public class Filters {
    private List<Section> sections;
    private List<AreaBean> areas;
    private List<TitleBean> titles;

    public List<Section> getSections() {
        return sections;
    }

    public List<AreaBean> getAreas() {
        return areas;
    }

    public List<TitleBean> getTitles() {
        return titles;
    }
}
