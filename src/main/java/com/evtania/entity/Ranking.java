/*
 * Holds one ranking row as strings; isUser reports whether the logged-in user's uid equals this
 * row's uid.
 */
package com.evtania.entity;

import android.text.TextUtils;

import lib.tan8.util.LibCrossedLogic;

public class Ranking {
    public String id;
    public String webname;
    public String addtime;
    public String score;
    public String uid;
    public String pname;// 会名
    public String avatar;
    public String pid;
    public boolean isThirdFont ;
    public boolean isUser(){
        boolean b = false;
        // Any exception in the lookup chain, such as a null step, is caught and yields false, as
        // does being logged out.
        try {
            if (LibCrossedLogic.isLogin() && TextUtils.equals(LibCrossedLogic.getUserInfo().getData().getResult().getUid(), uid)) {
                b = true;
            }
        }catch (Exception e){

        }
        return b;
    }
}
