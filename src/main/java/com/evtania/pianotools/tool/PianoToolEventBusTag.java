/*
 * Marker interface that adds no members to EventBusTag.
 */
package com.evtania.pianotools.tool;

import lib.tan8.util.EventBusTag;

public interface PianoToolEventBusTag extends EventBusTag {
}
