/*
 * Request entity that pairs a payment channel with a product id, both given to its only
 * constructor. The fields are public and also have getters and setters, so either way reads the
 * same values.
 */
package com.evtania.payment.entity;

import lib.tan8.entity.BaseEntity;

public class ProductRequestInfo extends BaseEntity {

    private static final long serialVersionUID = -3448253096692278957L;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String channel;

    public String product_id;

    public ProductRequestInfo(String channel, String product_id) {
        this.channel = channel;
        this.product_id = product_id;
    }
}
