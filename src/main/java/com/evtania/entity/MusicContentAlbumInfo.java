/*
 * Holds an album content response: data wraps an int code, a list of
 * MusicRecommand.MusicListEnitity entries and an album_info record made only of string fields.
 * data and its result list start as empty objects, so getData().getResult() can be read right
 * after construction until a setter replaces them; album_info has no default and stays null until
 * set.
 */
package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

public class MusicContentAlbumInfo extends BaseEntity {


    /**
     * Created eagerly, so getData is non-null unless setData(null) is called.
     */
    private MusicAlbumContentResultEnitity data = new MusicAlbumContentResultEnitity();

    /**
     * Non-static inner class, so each instance is tied to an enclosing MusicContentAlbumInfo.
     */
    public class MusicAlbumContentResultEnitity {
        public int code;
        /**
         * Starts as an empty ArrayList; setResult stores the given reference in its place, so a
         * null argument makes getResult return null.
         */
        public List<MusicRecommand.MusicListEnitity> result = new ArrayList<MusicRecommand.MusicListEnitity>();
        /**
         * No default value, so getAlbum_info returns null until it is set.
         */
        public MusicAlbumContentInfo album_info;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<MusicRecommand.MusicListEnitity> getResult() {
            return result;
        }

        public void setResult(List<MusicRecommand.MusicListEnitity> result) {
            this.result = result;
        }

        public MusicAlbumContentInfo getAlbum_info() {
            return album_info;
        }

        public void setAlbum_info(MusicAlbumContentInfo album_info) {
            this.album_info = album_info;
        }
    }

    /**
     * Counts such as views, collects and posts, and the iscollect flag, are strings here, so
     * readers must parse them.
     */
    public class MusicAlbumContentInfo {
        public String id;
        public String title;
        public String singer;
        public String titlepic;
        public String info;
        public String views;
        public String album_ypids;
        public String collects;
        public String posts;
        /**
         * Private, unlike the other fields, so it is reached only through getShareUrl and
         * setShareUrl.
         */
        private String shareUrl;
        public String iscollect;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getAlbum_ypids() {
            return album_ypids;
        }

        public void setAlbum_ypids(String album_ypids) {
            this.album_ypids = album_ypids;
        }

        public String getCollects() {
            return collects;
        }

        public void setCollects(String collects) {
            this.collects = collects;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }

        public String getIscollect() {
            return iscollect;
        }

        public void setIscollect(String iscollect) {
            this.iscollect = iscollect;
        }
    }

    public MusicAlbumContentResultEnitity getData() {
        return data;
    }

    public void setData(MusicAlbumContentResultEnitity data) {
        this.data = data;
    }


}
