/*
 * Parsed charge response whose only field is the order number used later when polling the payment
 * status.
 */
package lib.tan8.vip.pingpluspay.entity;

import lib.tan8.entity.BaseEntity;

public class BillEntity extends BaseEntity {

    private static final long serialVersionUID = -1381468605118161251L;

    private String order_no;

    public String getOrderNo() {

        return this.order_no;
    }

}
