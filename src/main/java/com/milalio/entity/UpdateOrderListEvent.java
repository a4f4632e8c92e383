package com.milalio.entity;

/**
 * EventBus event: an order changed, so the order lists reload.
 */
public class UpdateOrderListEvent {
}
