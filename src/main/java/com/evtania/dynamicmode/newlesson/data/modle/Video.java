/*
 * Response model for a video request. It has success and playability checks that treat missing
 * data as false. It can also build the data for a purchase dialog from the result.
 */
package com.evtania.dynamicmode.newlesson.data.modle;

import com.evtania.entity.BannerData;

import lib.tan8.util.StringUtil;

public class Video {

  public Data data;

  public boolean success() {
    // A null data makes toInt's argument access throw, and the catch turns that into false.
    try {
      return StringUtil.toInt(data.code) == 1;
    } catch (Exception e) {
      return false;
    }
  }

  public boolean canPlay() {
    try {
      // The catch also covers a null data or a null result, so canPlay never throws.
      return StringUtil.toInt(data.result.statusCode) == 1; // 是否能开始播放
    } catch (Exception e) {
      return false;
    }
  }

  public DialogData toDialogData() {
    DialogData dialogData = null;
    // Returns null when data or result is missing. Otherwise the dialog shares the same alertDic
    // and jump event objects, not copies.
    if (data != null && data.result != null) {
      dialogData = new DialogData();
      dialogData.alertDic = data.result.alertDic;
      dialogData.buyLessonJumpEvent = data.result.buyLessonJumpEvent;
    }
    return dialogData;
  }

  public class DialogData {
    public AlertDic alertDic;                 //弹窗信息
    public BannerData buyLessonJumpEvent;
  }

  public class Data {
    public String code;
    public Result result;
  }

  public class Result {
    public String videoUrl;
    public String statusCode;
    public String videoVid;
    public String title;

    public AlertDic alertDic;
    public BannerData buyLessonJumpEvent;
  }

  public class AlertDic {
    public String message;
    public String rightButtonTitle;
    public String leftButtonTitle;
  }
}
