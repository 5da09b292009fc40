/*
 * Acts on the UploadEvent given through setParameter, depending on the result of
 * MethodPUB.ensureLoggedIn. When that call returns false, the event is stored in the static
 * PostMsgActivity.sUploadEvent and a HeadUpDialog is shown; when it returns true, nothing more
 * happens here.
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

import android.app.Activity;

import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.ui.post.PostMsgActivity;
import com.evtania.util.MethodPUB;
import com.evtania.view.dialog.HeadUpDialog;

public class ToUploadNavigator implements ParameterNavigator<UploadEvent> {
    private Activity activity;
    private UploadEvent uploadEvent;

    public ToUploadNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ParameterNavigator setParameter(UploadEvent uploadEvent) {
        this.uploadEvent = uploadEvent;
        return this;
    }

    @Override
    public void navigate() {
        boolean logined = MethodPUB.ensureLoggedIn(activity);

        if (!logined) {
            // This path dereferences the event, so setParameter must have received a non-null
            // value.
            PostMsgActivity.sUploadEvent = uploadEvent;

            // Homework and video uploads get the video dialog, while answer, post and any other
            // type, including a null type, get the plain dialog.
            if (UploadEvent.UploadType.UPLOAD_HOMEWORK.equals(uploadEvent.getUploadType())) {
                new HeadUpDialog().showVideoDialog(activity);
            } else if (UploadEvent.UploadType.UPLOAD_VIDEO.equals(uploadEvent.getUploadType())) {
                new HeadUpDialog().showVideoDialog(activity);
            } else if (UploadEvent.UploadType.ANSWER.equals(uploadEvent.getUploadType())) {
                new HeadUpDialog().showDialog(activity);
            } else if (UploadEvent.UploadType.POST.equals(uploadEvent.getUploadType())) {
                new HeadUpDialog().showDialog(activity);
            } else {
                new HeadUpDialog().showDialog(activity);
            }
        }
    }
}
