/*
 * Loads a grouped lesson list and flattens it into one list of header and lesson rows for the
 * TeachView. It keeps that list to answer later lookups: buildChildren sets the children field
 * that nextLesson and findChild read, so those two work only after a list has been built. The
 * banner and upload navigators are set together and are fired only when not null.
 */
package com.evtania.dynamicmode.newlesson.presenter;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.base.BasePresenter;
import com.evtania.dynamicmode.newlesson.data.DataManager;
import com.evtania.dynamicmode.newlesson.data.modle.LessonList;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.dynamicmode.newlesson.util.navigator.ParameterNavigator;
import com.evtania.dynamicmode.newlesson.view.TeachView;
import com.evtania.entity.BannerData;
import com.evtania.util.ListUtil;
import com.evtania.util.Tan8Application;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.StringUtil;

public class TeachPresenter extends BasePresenter<TeachView> {
	private DataManager<LessonList> lessonListManager;
	private List<LessonList.Child> children;
	private ParameterNavigator<BannerData> bannerNavigator;
	private ParameterNavigator<UploadEvent> uploadNavigator;
	
	public TeachPresenter() {
		lessonListManager = new DataManager<>();
	}
	
	public void loadLessonList(String url) {
 		lessonListManager.setListener(new HttpBackListener() {
			@Override
			public void onSuccess(Object object) {
				onResult((LessonList) object);
			}
			public void onResult(LessonList lessonList) {
				List<LessonList.Child> children = buildChildren(lessonList);
				// An empty or unparseable list shows nothing and reports no error.
				if (ListUtil.isNotEmpty(children) && isViewAttached()) {
					getView().showLessonList(children);
				}
			}
			
			@Override
			public void onFail(int status, String error_msg) {
				if (isViewAttached()) {
					String err = Tan8Application.getContext().getString(R.string.K, status, error_msg);
					getView().onError(err);
				}
			}
		}).sendGetRequest(url, LessonList.class);
	}

	public List<LessonList.Child> buildChildren(LessonList lessonList) {
		List<LessonList.Child> children = null;
		// With no result, null is returned and the children built earlier stay in place.
		if(lessonList != null && lessonList.data != null && lessonList.data.result != null) {
			children = new ArrayList<>();
			for(LessonList.Group group : lessonList.data.result) {
				// Each group becomes a header row followed by its lessons, which are marked type
				// 1, given their parent, and given isLastOne 1 only on the last one. A group with
				// lessons a and b gives [group, a(0), b(1)].
				LessonList.Child parentChild = lessonList.transformGroupToChild(group);
				children.add(parentChild);
				if(ListUtil.isNotEmpty(group.contentList)) {
					int size = group.contentList.size();
					for(int i = 0; i < size; i++) {
						LessonList.Child child = group.contentList.get(i);
						child.type = 1;
						child.parent = group;
						child.isLastOne = (i==(size-1) ? 1 : 0);
						children.add(child);
					}
				}
			}
			this.children = children;
		}

		return children;
	}


	public void setNavigators(ParameterNavigator<BannerData> bannerNavigator, ParameterNavigator<UploadEvent> uploadNavigator){
		this.bannerNavigator = bannerNavigator;
		this.uploadNavigator = uploadNavigator;
	}
	
	public ParameterNavigator<BannerData> getBannerNavigator(){
		return bannerNavigator;
	}
	
	public ParameterNavigator<UploadEvent> getUploadNavigator(){
		return uploadNavigator;
	}
	
	public void navigateBanner(){
		if(bannerNavigator != null){
			bannerNavigator.navigate();
		}
	}
	
	public void navigateUpload(){
		if(uploadNavigator != null){
			uploadNavigator.navigate();
		}
	}

	
	// Returns the next child of type 1 after the given one, or the given one when none follows.
	public LessonList.Child nextLesson(LessonList.Child child){
		// A child that is not in the list gives -1, so the search starts at index 0. Stepping past
		// the last row makes get throw, and the catch then returns the given child unchanged.
		int i = children.indexOf(child);
		try {
			LessonList.Child next;
			do {
				if( i>=children.size()) {
					next = null;
					break;
				}
				i++;
				next = children.get(i);
			}while(next.type!=1);
			if (next != null) {
				child = next;
			}
			return child;
		} catch (Exception e) {
		}
		return child;
	}
	
	public LessonList.Child findChild(String parent_id, String id){
		// Null is returned when either id fails StringUtil.isNoNull or when no list has been
		// built.
		if(StringUtil.isNoNull(parent_id) && StringUtil.isNoNull(id) && ListUtil.isNotEmpty(children)){
			for(int i=0;i<children.size();i++){
				LessonList.Child child = children.get(i);
				if(child.parent != null){
					// Only rows with a parent can match, and buildChildren sets a parent on lesson
					// rows. Both ids must be equal.
					if( StringUtil.equals(child.parent.id, parent_id) &&  StringUtil.equals(child.id, id)) {
						return child;
					}
				}
			}
		}
		return null;
	}
}
