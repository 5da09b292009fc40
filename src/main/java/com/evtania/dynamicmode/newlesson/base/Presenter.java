package com.evtania.dynamicmode.newlesson.base;

/**
 * Interface representing a Presenter in a model view presenter (MVP) pattern.
 */
public interface Presenter<V extends MvpView> {

}
