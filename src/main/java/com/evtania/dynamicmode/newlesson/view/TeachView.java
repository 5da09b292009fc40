/*
 * Screen contract that displays a list of lesson children, such as the rows LessonItemAdapter
 * binds.
 */
package com.evtania.dynamicmode.newlesson.view;

import com.evtania.dynamicmode.newlesson.base.MvpView;
import com.evtania.dynamicmode.newlesson.data.modle.LessonList;

import java.util.List;

public interface TeachView extends MvpView {
    void showLessonList(List<LessonList.Child> children);
}
