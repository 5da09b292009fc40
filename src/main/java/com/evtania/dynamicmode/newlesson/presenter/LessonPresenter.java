/*
 * Requests class info from a URL and hands its result to the attached LessonView, turning any
 * failure into a formatted error message.
 */
package com.evtania.dynamicmode.newlesson.presenter;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BasePresenter;
import com.evtania.dynamicmode.newlesson.data.DataManager;
import com.evtania.dynamicmode.newlesson.data.modle.ClassInfo;
import com.evtania.dynamicmode.newlesson.view.LessonView;
import com.evtania.util.Tan8Application;

public class LessonPresenter extends BasePresenter<LessonView> {
	private DataManager<ClassInfo> dataManagerOfClassInfo;
	
	public LessonPresenter() {
		dataManagerOfClassInfo = new DataManager<>();
	}
	
	public void loadClassInfo(String url) {
 		dataManagerOfClassInfo.setListener(new HttpBackListener() {
			@Override
			public void onSuccess(Object object) {
				onResult((ClassInfo) object);
			}
			public void onResult(ClassInfo classInfo) {
				// A detached view and an empty response both go to onFail with code 0 and
				// "failed", and onFail reports only to an attached view, so a detached view ends
				// silently.
				if (!isViewAttached() || classInfo == null || classInfo.data == null || classInfo.data.result == null) {
					onFail(0, "failed");
				} else {
					getView().renderLessonView(classInfo.data.result);
				}
			}
			
			@Override
			public void onFail(int code, String error_msg) {
				if (isViewAttached()) {
					// The message comes from the string resource R.string.K, with the code and the
					// error text as format arguments.
					String err = Tan8Application.getContext().getString(R.string.K, code, error_msg);
					getView().onError(err);
				}
			}
		}).sendGetRequest(url, ClassInfo.class);
	}
}
