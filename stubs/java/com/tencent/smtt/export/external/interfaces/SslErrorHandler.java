/** Stand-in for the Tencent X5 web core's SslErrorHandler: goes on with or cancels a load that hit an SSL error. */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
