/*
 * A marker interface that extends EventBusTag without adding members.
 */
package com.evtania.util;

import lib.tan8.util.EventBusTag;

public interface Tan8EventBusTag extends EventBusTag {
}
