/*
 * Serializable holder for one chord group: ids, status and name as strings, a chords string and a
 * list of Chordlist entries.
 */
package com.evtania.entity;

import java.io.Serializable;
import java.util.List;

/**
 * chord grouplist中的实体类
 */
public class Grouplist implements Serializable{
    public String gtype;
    public String id;
    public String status;
    public String groupname;//和声名称
    public String chords;
    public List<Chordlist> chordlist;


}
