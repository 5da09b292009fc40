/*
 * Record of one music item's fields with no logic beyond getters and setters. Counts and flags
 * such as views, collects, iscollect, isfree and isvipyp are strings, so every reader parses them
 * itself. yuepu_type, iskalajita, shareUrl, isvip, authentication and vip are private and
 * reachable only through their accessors. The remaining fields are public, and most of them also
 * have accessors, so a write through a field and one through its setter reach the same value.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class MusicInfoEntity extends BaseEntity {
    public String id;
    public String userid;
    private String yuepu_type;
    public String username;
    private String iskalajita;
    public String isalbum;
    public String title;
    public String singer;
    public String titlepic;
    public String info;
    private String shareUrl;
    public String views;
    /**
     * Kept as text; nothing here checks that collects or views hold digits.
     */
    public String collects;
    public String iscollect;
    /**
     * isfree and isvipyp get no boolean helper here, unlike the status strings in ModuleVipData.
     */
    public String isfree;
    public String isvipyp;
    public String mask;
    public String lastupdate;
    public String video_url;
    public String video_H;
    /**
     * A string flag, separate from the int vip further down; setting one does not change the
     * other.
     */
    private String isvip;
    public String user_avatar;
    /**
     * An int, so it reads 0 until setAuthentication is called.
     */
    private int authentication;

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Declared after its accessors, which Java allows; as an int it reads 0 until set.
     */
    private int vip;

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public String getIskalajita() {
        return iskalajita;
    }

    public void setIskalajita(String iskalajita) {
        this.iskalajita = iskalajita;
    }

    public String getYuepu_type() {
        return yuepu_type;
    }

    public void setYuepu_type(String yuepu_type) {
        this.yuepu_type = yuepu_type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Public yet also wrapped by getInfoUrl and setInfoUrl, both of which reach this same field.
     */
    public String infoUrl;

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getCollects() {
        return collects;
    }

    public void setCollects(String collects) {
        this.collects = collects;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIsalbum() {
        return isalbum;
    }

    public void setIsalbum(String isalbum) {
        this.isalbum = isalbum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getIsvipyp() {
        return isvipyp;
    }

    public void setIsvipyp(String isvipyp) {
        this.isvipyp = isvipyp;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_H() {
        return video_H;
    }

    public void setVideo_H(String video_H) {
        this.video_H = video_H;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }


    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
}
