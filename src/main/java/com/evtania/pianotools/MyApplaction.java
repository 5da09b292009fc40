/*
 * Application subclass whose init only calls TanApplication's init and adds nothing.
 */
package com.evtania.pianotools;

import lib.tan8.global.TanApplication;

public class MyApplaction extends TanApplication {

    @Override
    public void init() {
        super.init();
    }

}
