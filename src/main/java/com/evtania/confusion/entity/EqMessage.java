/*
 * Carries a list of GuitarLight entries with an isMaxIndex flag that starts true.
 */
package com.evtania.confusion.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

import org.cocos2dx.entity.GuitarLight;

public class EqMessage extends BaseEntity {
	public boolean isMaxIndex = true;
	
	public ArrayList<GuitarLight> lights;
}
