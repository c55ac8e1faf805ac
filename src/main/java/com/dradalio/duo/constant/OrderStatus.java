/*
 * Order status filter values; TYPE_ALL carries 0 and stands for all orders.
 */
package com.dradalio.duo.constant;

/**
 * 订单状态
 */
public enum OrderStatus {
    /**
     * 全部订单
     */
    TYPE_ALL(0);

    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
