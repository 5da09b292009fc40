/*
 * Navigator whose target is supplied through setParameter before navigate is called.
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

public interface ParameterNavigator<T> extends Navigator {
   ParameterNavigator setParameter(T t);
}
