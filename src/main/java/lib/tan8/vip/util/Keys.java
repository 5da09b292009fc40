/*
 * Groups constants for the VIP module. URL holds server endpoint strings, each built by prefixing
 * CommonConstant.getDomain() to a path and query. The other nested interfaces declare no members,
 * and one of them extends EventBusTag.
 */
package lib.tan8.vip.util;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.EventBusTag;

public interface Keys {
    /**
     * These values are computed once, when the interface is first initialized, so a later change
     * to the domain does not reach these strings.
     */
    public interface URL {
        public static final String alipayUpdateVipUrl = CommonConstant.getDomain() + "/codeindex.php?c=alipay&m=update_vip";
        public static final String alipayEnUpdateVipUrl = CommonConstant.getDomain() + "/codeindex.php?c=alipayen&m=update_vip";

        public static final String shareEnUrl = CommonConstant.getDomain() + "/codeindex.php?d=web&c=shareen&m=index";
        /**
         * Entries containing %s are templates meant for String.format; this one takes a product id
         * first and then an instrument type.
         */
        public static final String sendProductIdUrl = CommonConstant.getDomain() + "/codeindex.php?c=alipay&m=send_product_id&productid=%s&device_type=android&instrumentType=%s";
        public static final String iosUserLimitUrl = CommonConstant.getDomain() + "/codeindex.php?d=ios&c=ios_index&m=userlimit_new&deviceid=%s";
        public static final String vipDataUrl = CommonConstant.getDomain() + "/codeindex.php?d=vip&c=vipData&m=getVipData&deviceid=%s";
        public static final String setVersionUrl = CommonConstant.getDomain() + "/codeindex.php?c=version&m=setVersion&versions=%s&platform=%s";

        public static final String applePayCreateOrderUrl = CommonConstant.getDomain() + "/codeindex.php?d=applepay&c=createOrder&m=addOrder";
        public static final String checkGoogleOrderUrl = CommonConstant.getDomain() + "/codeindex.php?d=applepay&c=checkGoogleOrder&m=checkOrderStatus";
        public static final String applePayShareOrderUrl = CommonConstant.getDomain() + "/codeindex.php?d=applepay&c=shareOrder&m=addVipTime";

        public static final String pingPayAndroidUrl = CommonConstant.getDomain() + "/codeindex.php?c=alipay&m=ping_pay_android";
        public static final String paymentSuccessUrl = CommonConstant.getDomain() + "/codeindex.php?c=alipay&m=payment_success&billid=%s";

        //课堂课程
        public static final String addClassOrderUrl = CommonConstant.getDomain() + "/codeindex.php?d=classroom&c=classRoom&m=addClassOrder";
        /**
         * Same payment_success shape as paymentSuccessUrl, but under the classroom module; format
         * it with the bill id.
         */
        public static final String classRoomPaymentSuccessUrl = CommonConstant.getDomain() + "/codeindex.php?d=classroom&c=classRoom&m=payment_success&billid=%s";


    }

    public interface Module {

    }

    public interface Dialog {

    }

    /**
     * Package-private, so only code in this package can see it; it adds nothing to EventBusTag.
     */
    interface VipEventBusTag extends EventBusTag {

    }
}
