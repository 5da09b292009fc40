/*
 * Serializable record of one chord as public String fields: name, root, type, notes, fingerings,
 * barres, shoulder, two picture values and an id.
 */
package com.evtania.entity;

import java.io.Serializable;

public class Chordlist implements Serializable{

    public  String  chord_fingerings;
    public  String  chord_pic2;
    public  String  id;
    public  String  chord_type;
    public  String  chord_root;
    public  String  chord_name;
    public  String  chord_pic1;
    public  String  chord_barres;
    public  String  chord_shoulder;
    public  String  chord_notes;
}
