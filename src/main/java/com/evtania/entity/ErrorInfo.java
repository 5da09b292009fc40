/*
 * Keeps the latest error code and message, and appends every value set to errorDetailInfo in call
 * order.
 */
package com.evtania.entity;

/**
 * 错误信息
 */
public class ErrorInfo {
    public static final int TYPE_ERROR_UNKOWN = 7;

    private String errorInfo;
    private int mErrorCode = TYPE_ERROR_UNKOWN;
    /**
     * Starts as " ==> ", so setErrorCode(7) followed by setErrorInfo("x") leaves " ==> 7 ==> x ==>
     * ". The Exception overload appends "java.lang.Throwable: " plus the exception's toString and
     * leaves errorInfo unchanged.
     */
    public StringBuffer errorDetailInfo = new StringBuffer(" ==> ");

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
        errorDetailInfo.append(mErrorCode).append(" ==> ");
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        errorDetailInfo.append(errorInfo).append(" ==> ");
    }

    public void setErrorInfo(Exception e) {
        errorDetailInfo.append(new Throwable(e).toString()).append(" ==> ");
    }
}
