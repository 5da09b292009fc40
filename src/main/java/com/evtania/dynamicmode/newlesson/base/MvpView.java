/*
 * Callbacks a view offers for loading state and error text.
 */
package com.evtania.dynamicmode.newlesson.base;

public interface MvpView {
  void showLoading();

  void dismissLoading();

  void onError(String errorText);
}
