/*
 * Read-only order data; nothing here assigns the fields, so unless set from outside they stay
 * null, null and 0.
 */
package com.example.Bean;

public class OrderInfo {
    private String appName;
    private String orderID;
    private int price;

    public String getAppName() {
        return appName;
    }

    public String getOrderID() {
        return orderID;
    }

    public int getPrice() {
        return price;
    }
}
