/** Stand-in for the Tencent X5 web core's ConsoleMessage: a message a page wrote to its JavaScript console. */
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    String sourceId();

    int lineNumber();
}
