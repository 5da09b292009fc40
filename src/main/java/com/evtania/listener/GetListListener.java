/*
 * Declares one generic method returning an ArrayList whose element type each caller picks.
 */
package com.evtania.listener;

import java.util.ArrayList;

public interface GetListListener {
    <T> ArrayList<T> getArrayList();
}
