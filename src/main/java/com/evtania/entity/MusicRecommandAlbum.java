/*
 * Holds a recommended-album list response: data wraps an int code and a list of
 * MusicRecommandAlbumForPListEnitity records, one per album entry. data and its list start as
 * empty objects, so callers can iterate getData().getResult() straight after construction. The
 * list entries carry mostly strings, with song_nums and iscollect as ints.
 */
package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

public class MusicRecommandAlbum extends BaseEntity{
    private MusicRecommandAlbumForPResultEnitity data = new MusicRecommandAlbumForPResultEnitity();

    /**
     * Non-static inner class, so creating one needs an enclosing MusicRecommandAlbum.
     */
    public class MusicRecommandAlbumForPResultEnitity {
        public int code;
        /**
         * Starts empty; setResult stores the given list reference, so later changes through that
         * reference show up here.
         */
        public List<MusicRecommandAlbumForPListEnitity> result = new ArrayList<MusicRecommandAlbum.MusicRecommandAlbumForPListEnitity>();

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<MusicRecommandAlbumForPListEnitity> getResult() {
            return result;
        }

        public void setResult(List<MusicRecommandAlbumForPListEnitity> result) {
            this.result = result;
        }
    }

    /**
     * Also an inner class, so each entry needs an enclosing MusicRecommandAlbum instance.
     */
    public class MusicRecommandAlbumForPListEnitity {
        public String id;
        public String isalbum;
        public String title;
        public String singer;
        public String titlepic;
        public String views;
        public String isfree;
        public String isvipyp;
        public String lastupdate;
        public String datetime;
        /**
         * An int, so it reads 0 when no value was ever set.
         */
        public int song_nums;
        public String album_url;
        /**
         * An int here, while MusicInfoEntity and MusicContentAlbumInfo keep iscollect as a string;
         * callers moving values between them must convert.
         */
        public int iscollect;
        public String info_url;
        /**
         * Private, unlike the other fields here, so it is reached only through getMask and
         * setMask.
         */
        private String mask;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getLastupdate() {
            return lastupdate;
        }

        public void setLastupdate(String lastupdate) {
            this.lastupdate = lastupdate;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public int getSong_nums() {
            return song_nums;
        }

        public void setSong_nums(int song_nums) {
            this.song_nums = song_nums;
        }

        public String getAlbum_url() {
            return album_url;
        }

        public void setAlbum_url(String album_url) {
            this.album_url = album_url;
        }

        public int getIscollect() {
            return iscollect;
        }

        public void setIscollect(int iscollect) {
            this.iscollect = iscollect;
        }

        public String getInfo_url() {
            return info_url;
        }

        public void setInfo_url(String info_url) {
            this.info_url = info_url;
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }
    }

    public MusicRecommandAlbumForPResultEnitity getData() {
        return data;
    }

    public void setData(MusicRecommandAlbumForPResultEnitity data) {
        this.data = data;
    }

    /**
     * The result type does not override toString, so this prints its default class-and-hash form
     * rather than code or list contents.
     */
    @Override
    public String toString() {
        return "MusicRecommandAlbumForPEnitity [data=" + data + "]";
    }


}
