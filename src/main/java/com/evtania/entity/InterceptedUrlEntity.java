/*
 * Wraps a response whose data holds a string code and one BannerData result.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 拦截url返回entity
 */
public class InterceptedUrlEntity extends BaseEntity {
    private static final long serialVersionUID = -9157177590033277675L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Nests Data.toString, e.g. "BackEntity [data=Data [code=1, result=null]]", and prints
        // data=null when no data was set.
        return "BackEntity [data=" + data + "]";
    }

    public class Data {

        /**
         * The code is a String here, so compare it as text, not as a number.
         */
        private String code;
        private BannerData result;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public BannerData getResult() {
            return result;
        }

        public void setResult(BannerData result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "Data [code=" + code + ", result=" + result + "]";
        }

    }
}
