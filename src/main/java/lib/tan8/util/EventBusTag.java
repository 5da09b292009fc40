/*
 * Holds the string key that tags web-view jump events on an event bus.
 */
package lib.tan8.util;

public interface EventBusTag
{
    // 跳转 webview
    String WEB_JUMP_EVENT = "lib.tan8.util.EventBusTag.WEB_JUMP_EVENT";
}
