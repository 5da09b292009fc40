/*
 * Response wrapper exposing a ChordDataDetail payload through its public data field.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class ChordData extends BaseEntity {
    public ChordDataDetail data;
}
