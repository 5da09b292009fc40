/*
 * Base fragment that builds its view through the createView hook, wraps it in a ViewHelper, and
 * then runs initView and initData. It forwards the MvpView loading and error calls to the host
 * activity. A page URL given through loadUrl gets a version parameter and a device parameter, and
 * it sets a one-time dataLoaded flag. That flag is set either at once when the fragment is added,
 * or later in onActivityCreated.
 */
package com.evtania.dynamicmode.newlesson.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.util.Constants;
import com.evtania.util.Tan8Application;

import lib.tan8.util.ViewHelper;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,MvpView {
	protected Activity activity;
	protected Context context;
	/**
	 * Set only by markDataLoaded and never reset, so a URL marks the fragment as loaded at most
	 * once.
	 */
	private boolean dataLoaded = false;
	public static String TAG = BaseFragment.class.getSimpleName();
	protected ViewHelper viewHelper;
	private LayoutInflater inflater;
	private ViewGroup container;
	protected String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (openEventBus()) {
			EventBus.getDefault().register(this);
		}
    TAG = getClass().getSimpleName();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept so that inflate() can be called from inside createView with the real parent container.
    this.inflater = inflater;
    this.container = container;
		View view = createView();
    // When createView returns null, viewHelper stays null, initView and initData are skipped, and
    // findView returns null.
    if(view!=null) {
      viewHelper = new ViewHelper(this, view);
      initView(view);
      initData();
    }
		return view;
	}

  @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		activity = getActivity();
		// This covers loadUrl calls made before the fragment was added. For example, if loadUrl
		// runs while isAdded is false, no flag is set there, and it is set here instead.
		if (!dataLoaded && !TextUtils.isEmpty(url)) {
			markDataLoaded();
		}
	}

	@Override
	public void onClick(View v) {
	}

	public View createView() {
		return null;
	}

	protected void initView(View view) {}

	protected void markDataLoaded() {
		dataLoaded = true;
	}

	public void loadUrl(String url) {
		this.url = url;
		// The URL becomes the result of addVersionParam followed by "&device=" and the platform
		// name. The empty check below tests the argument as passed, not this built string.
		this.url = Constants.addVersionParam(this.url) + "&device=" + Constants.platformName;
		if (isAdded() && !TextUtils.isEmpty(url)) {
			markDataLoaded();
		}
	}

	public String getAppString(int resId) {
		return Tan8Application.getContext().getString(resId);
	}

	/**
	 * Tab title of the fragment. Fragments shown as tabs give their own; others have none (null).
	 */
	public String getTitle() {
		return null;
	}
	public String getLogTag() {
		return TAG;
	}
	public View findView(int viewId) {
		View mView = null;
		if (viewHelper != null) {
			mView = viewHelper.findViewById(viewId);
		}
		return mView;
	}


  @Override
  public void onDestroy() {
    super.onDestroy();
    if (openEventBus()) {
      EventBus.getDefault().unregister(this);
    }
  }

  public void initData(){
  }

  protected View inflate(int resource) {
    // Returns null if called before onCreateView has stored the inflater; attachToRoot is false,
    // so the caller adds the view itself.
    return inflater!=null? inflater.inflate(resource, container,false):null;
  }
  public void showToast(String strings) {
    viewHelper.showToast(strings);
  }

	protected boolean openEventBus() {
		return false;
	}

  @Override
  public void showLoading() {
    // activity is null until onActivityCreated, so these three forwards do nothing before then or
    // when the host does not implement MvpView.
    if(activity instanceof MvpView){
      ((MvpView) activity).showLoading();
    }
  }

  @Override
  public void dismissLoading() {
    if(activity instanceof MvpView){
      ((MvpView) activity).dismissLoading();
    }
  }

  @Override
  public void onError(String errorText) {
    if(activity instanceof MvpView){
      ((MvpView) activity).onError(errorText);
    }
  }
}
