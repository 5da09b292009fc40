/*
 * Serializable upload or button event whose stringType code selects an upload kind.
 */
package com.evtania.dynamicmode.newlesson.data.modle;

import android.text.TextUtils;

import java.io.Serializable;

public class UploadEvent implements Serializable {
  public String id;
  public String name;
  public String event_id;
  public String parm1;
  public String type_id;
  public String stringType;
  public String lessonId;
  public String sectionId;
  public String btn_title;
  public String btn_imge_url;
  public String afterEvent_event_id;
  public String afterEvent_parm1;
  public String teachVideoID;

  public String yuepu_type;
  public String mTimeMark;

  public UploadType getUploadType() {
    // "4" maps to UPLOAD_HOMEWORK, "6" to ANSWER and "2" to UPLOAD_VIDEO. Any other value,
    // including null, falls back to POST.
    if (TextUtils.equals(stringType, "4")) {
      return UploadType.UPLOAD_HOMEWORK;
    } else if (TextUtils.equals(stringType, "6")) {
      return UploadType.ANSWER;
    } else if (TextUtils.equals(stringType, "2")) {
      return UploadType.UPLOAD_VIDEO;
    }else{
      return UploadType.POST;
    }
  }

  //上传视频、上传作业、答疑
  public enum UploadType {
    POST, UPLOAD_HOMEWORK, UPLOAD_VIDEO, ANSWER;
  }


}
