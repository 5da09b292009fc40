package com.evtania.chordgame.utils;

import lib.tan8.util.EventBusTag;

/**
 * EventBus的Tag接口
 */
public interface ChordGameEventBusTag extends EventBusTag {
}
