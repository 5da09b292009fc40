/*
 * Entity holding one nullable Integer order number, read and written through its getter and
 * setter.
 */
package com.evtania.payment.entity;

import lib.tan8.entity.BaseEntity;

public class BillEntity extends BaseEntity {

    private static final long serialVersionUID = -1381468605118161251L;

    private Integer order_no;

    public Integer getOrder_no() {
        return order_no;
    }

    public void setOrder_no(Integer order_no) {
        this.order_no = order_no;
    }
}
