/*
 * Request body for a charge request, filled by the constructor and then by the chained
 * withProductId and setDeviceId calls, as PaymentRunnable does.
 */
package lib.tan8.vip.pingpluspay.entity;

import lib.tan8.entity.BaseEntity;

public class ProductRequestInfo extends BaseEntity {

    private static final long serialVersionUID = -3448253096692278957L;
    /**
     * Every request starts with referer "android"; no method here changes it.
     */
    public String referer = "android";
    public String deviceid;
    public String channel;
    public String product_id;
    public int app_type;
    public String instrumentType;
    /**
     * Set only through withProductId and kept apart from product_id, which the constructor fills
     * with the same kind of value.
     */
    public String productid;

    public ProductRequestInfo(String channel, String productId, int appType, String instrumentType) {
        this.channel = channel;
        this.product_id = productId;
        this.app_type = appType;
        this.instrumentType = instrumentType;
    }

    public ProductRequestInfo withProductId(String val) {
        this.productid = val;
        return this;
    }

    public void setDeviceId(String deviceId) {
        this.deviceid = deviceId;

    }

}
