/*
 * Callback for a payment channel choice: one method receives the chosen pay type, and the other
 * reports that the dialog was cancelled.
 */
package com.evtania.payment.listener;

public interface PaymentProcesser {
	public void setChannel(String paytype);
	public void onChannelDialogCancel();
}
