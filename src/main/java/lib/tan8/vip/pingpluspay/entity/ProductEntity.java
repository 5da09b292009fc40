/*
 * Holds a product response: a nested ProductInfo result with amount, body, subject, type and
 * channel strings, plus an integer code. Neither class declares getters or setters, and their
 * fields appear only in toString output.
 */
package lib.tan8.vip.pingpluspay.entity;

import lib.tan8.entity.BaseEntity;

public class ProductEntity extends BaseEntity {

    @Override
    public String toString() {
        return "ProductEntity [result=" + result + ", code=" + code + "]";
    }

    private static final long serialVersionUID = -7142409109545863105L;
    private ProductInfo result;
    private int code;

    public static class ProductInfo {
        private String amount;
        private String body;
        private String subject;
        private String type;
        private String channel;

        @Override
        public String toString() {
            return "ProductInfo [amount=" + amount + ", body=" + body + ", subject=" + subject + ", type=" + type
                    + ", channel=" + channel + "]";
        }

    }
}
