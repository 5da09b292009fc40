/*
 * Base presenter that holds one attached MvpView between attachView and detachView.
 */
package com.evtania.dynamicmode.newlesson.base;

public class BasePresenter<T extends MvpView> implements Presenter<T> {
	/**
	 * Static and shared by every presenter; each constructor overwrites it with its own simple
	 * class name.
	 */
	public static String TAG = "";
	private T view;
  public BasePresenter(){
    TAG = getClass().getSimpleName();
  }
	public void attachView(T view) {
		this.view = view;
	}

	public void detachView() {
		this.view = null;
	}



	/**
	 * Returns null before attachView or after detachView; check isViewAttached first.
	 */
	public T getView() {
		return view;
	}

	public boolean isViewAttached() {
		return view != null;
	}


	public static class MvpViewNotAttachedException extends RuntimeException {
		public MvpViewNotAttachedException() {
			super("Please call Presenter.attachView(MvpView) before"
					+ " requesting data to the Presenter");
		}
	}

}
