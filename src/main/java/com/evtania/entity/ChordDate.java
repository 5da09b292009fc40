/*
 * Response wrapper whose public data field holds a ChordDateDetail carrying addtime.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class ChordDate extends BaseEntity {
    public ChordDateDetail data;
}
