/*
 * Fetches video data for a lesson and shows it in the PlayerView, or shows a purchase dialog when
 * the video cannot be played. It also posts playback reports to a browse-log endpoint. playVideo
 * first asks the manager to cancel requests for the previous URL kept in currentUrl, then requests
 * the new one. On the first call, currentUrl is still null.
 */
package com.evtania.dynamicmode.newlesson.presenter;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BasePresenter;
import com.evtania.dynamicmode.newlesson.data.Constant;
import com.evtania.dynamicmode.newlesson.data.DataManager;
import com.evtania.dynamicmode.newlesson.data.modle.LessonList;
import com.evtania.dynamicmode.newlesson.data.modle.Video;
import com.evtania.dynamicmode.newlesson.util.navigator.ToBuyDialogNavigator;
import com.evtania.dynamicmode.newlesson.view.PlayerView;
import com.evtania.util.DeviceUtils;
import com.evtania.util.Tan8Application;

import java.util.HashMap;

import lib.tan8.util.StringUtil;

public class PlayerPresenter extends BasePresenter<PlayerView> {
	private DataManager<Video> videoManager;
	private String currentUrl;
	private ToBuyDialogNavigator toBuyNavigator;
	
	public PlayerPresenter(){
		videoManager = new DataManager<>();
	}
	
	public void setToBuyNavigator(ToBuyDialogNavigator navigator){
		this.toBuyNavigator = navigator;
	}
	
	public ToBuyDialogNavigator getToBuyNavigator(){
		return toBuyNavigator;
	}
	
	public void playChild(LessonList.Child child){
		playVideo(child.videoUrl, child.title);
	}

	public void playVideo(String url, String title) {
	 	getView().showLoading();
		videoManager.cancelRequests(currentUrl);
		currentUrl = url;
		videoManager.setListener(new HttpBackListener() {
			@Override
			public void onSuccess(Object object) {
				onResult((Video) object);
			}

			public void onResult(Video video) {
				try {
					if (isViewAttached()) {
						getView().dismissLoading();

						if (video.success()) {
							if (video.canPlay()) {
								// The title passed by the caller replaces the title in the
								// response before the video is shown.
								video.data.result.title = title;
								getView().showVideo(video.data.result);
							}else {
								getView().showBuyDialog(video.toDialogData());
							}
						} else {
							// A response that is not a success goes through onFail, with its code
							// parsed by StringUtil.toInt and an empty message.
							onFail(StringUtil.toInt(video.data.code), "");
						}
					}
				} catch (Exception e) {
					// Any exception, such as one from a null video or missing data, is only
					// printed, and the view gets no error.
					e.printStackTrace();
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
		}).sendGetRequest(url, Video.class);
	}
	
	public void reportPlayback(String courseId, String time) {
		// Nothing is sent without a course id, and both the reply and any failure are ignored.
		if(StringUtil.isEmpty(courseId)) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("contentid", courseId);
		params.put("duration", time);
		params.put("deviceid", DeviceUtils.getDeviceId2());
		params.put("referer", "android");
		videoManager.sendPostRequest(Constant.URL.addBrowseLogUrl, params, new HttpBackListener() {
			@Override
			public void onSuccess(Object object) { onResult((String) object); }
			public void onResult(String response) { }
			@Override
			public void onFail(int status, String error_msg) {}
		});
	}
}
