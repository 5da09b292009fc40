/*
 * Chord payload with separate public group lists for guitar and ukulele, plus a long addtime
 * value.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseBackEntity;

public class ChordDataDetail extends BaseBackEntity {
    public  List<Grouplist> guitar_grouplist;
    public  List<Grouplist> ukulele_grouplist;
    public long addtime;

}
