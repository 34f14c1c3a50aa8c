/*
 * Holds the VIP popup's fields as decoded. Only status has a setter, so every other field comes
 * from decoding alone.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * The VIP recharge popup's data (decoded from the VIP answers).
 */
public class VipData {
    private String service1;
    private String service2;
    /**
     * An int, so an answer without status reads 0.
     */
    private int status;
    private String contact_type;
    private String bg_image;

    public String getService1() {
        return service1;
    }

    public String getService2() {
        return service2;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContact_type() {
        return contact_type;
    }

    public String getBg_image() {
        return bg_image;
    }

    @Override
    public String toString() {
        return "VipData{service1=" + service1 + ", service2=" + service2 + ", status=" + status + ", contact_type=" + contact_type + ", bg_image=" + bg_image + "}";
    }
}
