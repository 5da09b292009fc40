/*
 * Response model for a lesson introduction. The numeric string flags in the result are read as
 * booleans through StringUtil.toInt.
 */
package com.evtania.dynamicmode.newlesson.data.modle;

import com.evtania.entity.BannerData;

import lib.tan8.util.StringUtil;

//课程介绍
public class LessonAbout {

  public Data data;
  public class Data {
    /**
     * Package-private, unlike the other fields, so it is not readable from outside this package.
     */
    String code;
    public Result result;
  }

  public class Result extends ToString {
    public String id;
    public String newPrice;
    public String isfollow;
    public String describe;
    public String difficulty;
    public String recommend;
    public String teacherName;
    public String teacherDes;
    public String price;
    public String price_info;
    public String classBuyStatus;
    public String showBuyButton;
    public String teacherID;
    public String teacherArea;
    public String teacherAvatar;
    public BannerData teacherDetailJumpEvent;
    public BannerData buyLessonJumpEvent;

    /**
     * Any value above zero counts as bought: "2" gives true, "0" gives false. showBuyButton and
     * getFollow below use the same rule.
     */
    public boolean buyStatus(){
      return StringUtil.toInt(classBuyStatus) > 0;
    }

    public boolean showBuyButton(){
      return StringUtil.toInt(showBuyButton) > 0;
    }

    public boolean getFollow(){
      return StringUtil.toInt(isfollow) > 0;
    }
  }

}
