package com.milalio.entity;

import java.util.List;

/**
 * One page of appointments: start is the offset of the next page, and more is 0 on the last page.
 */
public class AppointmentResq {
    private int start;
    private int more;
    private List<Appointment> list;

    public int getStart() {
        return start;
    }

    public int getMore() {
        return more;
    }

    public List<Appointment> getList() {
        return list;
    }
}
