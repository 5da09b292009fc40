/*
 * Screen contract that renders a lesson page from a loaded class info result.
 */
package com.evtania.dynamicmode.newlesson.view;

import com.evtania.dynamicmode.newlesson.base.MvpView;
import com.evtania.dynamicmode.newlesson.data.modle.ClassInfo;

public interface LessonView extends MvpView {
    void renderLessonView(ClassInfo.Result classInfo);
}
