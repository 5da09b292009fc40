package org.cocos2dx.util;

import org.cocos2dx.entity.GuitarLight;

/**
 * Hands out GuitarLight objects for the lists sent to the guitar. Callers keep the lights in
 * lists that outlive the call (the send queue, the views), and never give them back, so every
 * call returns a fresh light, switched on, at string 0, fret 0.
 */
public class GuitarLightPool {

	public static GuitarLight getObject() {
		return new GuitarLight();
	}
}
