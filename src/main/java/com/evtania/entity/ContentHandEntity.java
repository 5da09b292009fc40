/*
 * Models a response for the featured list: the outer entity holds a data block, and that block
 * holds an int code and one result record made of string fields. The nested types are inner
 * (non-static) classes, so building them in code needs an enclosing instance, e.g. entity.new
 * ContentHandDataEntity() and then data.new ContentHandResultEntity(). Every field is a plain
 * value with a getter and setter and no checks, so a field that was never set reads back as null,
 * or as 0 for code.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 首页Featured列表显示--返回实体类
 */
public class ContentHandEntity extends BaseEntity {
    /**
     * Null until setData is called, so getData().getResult() throws on an entity whose data was
     * never filled.
     */
    private ContentHandDataEntity data;
     
    public ContentHandDataEntity getData() {
        return data;
    }
    
    public void setData(ContentHandDataEntity data) {
        this.data = data;
    }
    /**
     * Inner class, so each instance keeps a hidden reference to the ContentHandEntity that created
     * it.
     */
    public class ContentHandDataEntity{
        /**
         * Status code held as an int, and 0 is also its value when it was never set.
         */
        private int code;
        
        /**
         * A single record rather than a list.
         */
        private ContentHandResultEntity result;
        
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public ContentHandResultEntity getResult() {
            return result;
        }

        public void setResult(ContentHandResultEntity result) {
            this.result = result;
        }

        /**
         * Every field here is a raw String, including isvip, iskalajita and iscollect. Nothing in
         * this class converts them, so callers compare the text themselves.
         */
        public class ContentHandResultEntity{
            private String id;
            /**
             * Kept as text, with no date parsing here.
             */
            private String  lastupdate;
            private String label_1_text;
            private String image_1_url;
            private String  label_2_text;
            private String  label_3_text;
            private String  label_4_text;
            private String   iskalajita;
            private String  isvip;
            private String yuepu_type;
            /**
             * Stored as given, with no check that it is a well-formed URL.
             */
            private String shareUrl;
            private String iscollect;
            
            private String label_5_text;
            private String label_6_text;
         
            public String getLabel_5_text() {
                return label_5_text;
            }

            public void setLabel_5_text(String label_5_text) {
                this.label_5_text = label_5_text;
            }

            public String getLabel_6_text() {
                return label_6_text;
            }

            public void setLabel_6_text(String label_6_text) {
                this.label_6_text = label_6_text;
            }

            public String getIscollect() {
                return iscollect;
            }

            public void setIscollect(String iscollect) {
                this.iscollect = iscollect;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public String getYuepu_type() {
                return yuepu_type;
            }

            public void setYuepu_type(String yuepu_type) {
                this.yuepu_type = yuepu_type;
            }

            public String getIskalajita() {
                return iskalajita;
            }
            
            public void setIskalajita(String iskalajita) {
                this.iskalajita = iskalajita;
            }
            
            public String getIsvip() {
                return isvip;
            }
            
            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }
            
            public String getLabel_2_text() { 
                return label_2_text;
            }
            
            public void setLabel_2_text(String label_2_text) {
                this.label_2_text = label_2_text;
            }


            public String getLabel_3_text() {
                return label_3_text;
            }


            public void setLabel_3_text(String label_3_text) {
                this.label_3_text = label_3_text;
            }


            public String getLabel_4_text() {
                return label_4_text;
            }


            public void setLabel_4_text(String label_4_text) {
                this.label_4_text = label_4_text;
            }

            public String getImage_1_url() {
                return image_1_url;
            }

            
            public void setImage_1_url(String image_1_url) {
                this.image_1_url = image_1_url;
            }
     
            public String getLabel_1_text() {
                return label_1_text;
            }

            
            public void setLabel_1_text(String label_1_text) {
                this.label_1_text = label_1_text;
            }

            public String getId() {
                return id;
            }

            
            public void setId(String id) {
                this.id = id;
            }
            
            public String getLastupdate() {
                return lastupdate;
            }
            
            public void setLastupdate(String lastupdate) {
                this.lastupdate = lastupdate;
            }
        }
    }
}
