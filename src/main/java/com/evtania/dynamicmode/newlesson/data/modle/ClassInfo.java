/*
 * Response model for lesson details: a code plus a result with image, share and page URLs.
 */
package com.evtania.dynamicmode.newlesson.data.modle;

//课程详情
public class ClassInfo {

    public Data data;

    public class Data{
        public String code;
        public Result result;
    }

    /**
     * Plain string fields are filled directly from the response; no conversion happens here.
     */
    public class Result extends ToString {
        public String previewImage;
        public String placeholderImage;
        public String lessonType;
        public String KeTangHomeworkURL;
        public String KeTangInfoURL;
        public String KeTangTeachURL;
        public String KeTangQAURL;
        public String shareURL;
        public String shareInfo;
        public String shareTitle;
        public String shareImage;
    }

}
