package com.milalio.entity;

/**
 * Reply of cancelOrder and finishOrder: the appointment's new status as text.
 */
public class OrderResultResq {
    private String statusText;

    public String getStatusText() {
        return statusText;
    }
}
