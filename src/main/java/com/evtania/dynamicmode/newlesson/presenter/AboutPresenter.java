/*
 * Fetches a lesson's about data over HTTP, shows it in the attached AboutView and keeps the parsed
 * result for later calls. loadLesson has to succeed before verifyTeacher, which posts the cached
 * teacher id through the same DataManager and shows the empty state when the reply is true. Two
 * optional navigators are set by setters and fired on demand, and the secondary one is gated by
 * MethodPUB.ensureLoggedIn in the same way as verifyTeacher.
 */
package com.evtania.dynamicmode.newlesson.presenter;

import android.app.Activity;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BasePresenter;
import com.evtania.dynamicmode.newlesson.data.DataManager;
import com.evtania.dynamicmode.newlesson.data.modle.LessonAbout;
import com.evtania.dynamicmode.newlesson.util.navigator.Navigator;
import com.evtania.dynamicmode.newlesson.view.AboutView;
import com.evtania.util.Constants;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.util.Tan8Application;

public class AboutPresenter extends BasePresenter<AboutView> {
	private DataManager<LessonAbout> dataManager;
	private Navigator primaryNavigator;
	private Navigator secondaryNavigator;
	/**
	 * Set only by a successful loadLesson, so it stays null until then and keeps the last good
	 * result after a failed reload.
	 */
	private LessonAbout.Result lessonResult;

	public AboutPresenter() {
		dataManager = new DataManager<>();
	}

	public LessonAbout.Result getLessonResult() {
		return lessonResult;
	}

	public void setPrimaryNavigator(Navigator primaryNavigator) {
		this.primaryNavigator = primaryNavigator;
	}
	
	public void setSecondaryNavigator(Navigator secondaryNavigator) {
		this.secondaryNavigator = secondaryNavigator;
	}
	
	public void loadLesson(String url) {
		// Loading is shown before the request, and each callback dismisses it, but only while the
		// view is still attached.
		getView().showLoading();
		dataManager.setListener(new HttpBackListener() {
			@Override
			public void onSuccess(Object object) {
				onResult((LessonAbout) object);
			}

			public void onResult(LessonAbout about) {
				if (isViewAttached()) {
					getView().dismissLoading();
					// A missing level anywhere in the response counts as an error, and
					// lessonResult keeps its earlier value.
					if (about == null || about.data == null || about.data.result == null) {
						getView().onError("Lesson data is empty");
						return;
					}
					Logger.info(TAG, about.data.result.toString());
					lessonResult = about.data.result;
					getView().showAbout(about.data.result);
				}
			}
			
			@Override
			public void onFail(int status, String error_msg) {
				if (isViewAttached()) {
					getView().dismissLoading();
					String err = Tan8Application.getContext().getString(R.string.K, status, error_msg);
					getView().onError(err);
				}
			}
		}).sendGetRequest(url, LessonAbout.class);
	}

	public void verifyTeacher(Activity activity) {
		if(!MethodPUB.ensureLoggedIn(activity)){
			// Runs only when ensureLoggedIn returns false, and reads teacherID from the result
			// that loadLesson cached.
			dataManager.postByUid(Constants.getFollowUrl(null, true), lessonResult.teacherID, new HttpBackListener() {
				@Override
				public void onSuccess(Object object) { onResult((Boolean) object);}
				@Override
				public void onFail(int status, String error_msg) {
					if(isViewAttached()) {
						getView().onError(status+","+error_msg);
					}
				}
				public void onResult(Boolean result) {
					// A false reply, like a detached view, leaves the view untouched.
					if(isViewAttached() && result) {
						getView().showEmpty();
					}
				}
			});
		}
	}

	public void navigatePrimary(){
		if(primaryNavigator != null){
			primaryNavigator.navigate();
		}
	}
	
	public void navigateSecondary(Activity activity){
		if(secondaryNavigator != null){
			if(!MethodPUB.ensureLoggedIn(activity)){
				secondaryNavigator.navigate();
			}
		}
	}
}
