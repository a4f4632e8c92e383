/*
 * Reply to a booking, holding BaseResponse's fields plus the int appointmentId, which is 0 unless
 * set.
 */
package com.milalio.entity;

public class BookOrderResq extends BaseResponse {
    private int appointmentId;

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public int getAppointmentId() {
        return appointmentId;
    }
}
