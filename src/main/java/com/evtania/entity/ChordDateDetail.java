/*
 * Payload adding a single public long addtime to the inherited BaseBackEntity members.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseBackEntity;

public class ChordDateDetail extends BaseBackEntity {
    public long addtime;
}
