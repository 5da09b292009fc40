/*
 * Callback that ChannelChooser uses to report a selected channel or a cancel.
 */
package lib.tan8.vip.pingpluspay.util;

public interface PaymentProcesser {
    public void setChannel(String channel);

    public void cancel();
}
