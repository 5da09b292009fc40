/*
 * Screen contract for a lesson's about information: either an empty state or the loaded result.
 */
package com.evtania.dynamicmode.newlesson.view;

import com.evtania.dynamicmode.newlesson.base.MvpView;
import com.evtania.dynamicmode.newlesson.data.modle.LessonAbout;

public interface AboutView extends MvpView {
    void showEmpty();

    void showAbout(LessonAbout.Result about);
}
