/** Stand-in for the Xiaomi account OAuth SDK's XMAuthericationException: the authorisation failed. */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
