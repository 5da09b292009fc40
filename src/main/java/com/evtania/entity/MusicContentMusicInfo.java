/*
 * Wraps one MusicInfoEntity under data.result together with an int code; data and result both
 * start as new objects, so the getters stay non-null until a setter stores null.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class MusicContentMusicInfo extends BaseEntity{
    private MusicAlbumContentResultEnitity data = new MusicAlbumContentResultEnitity();

    public class MusicAlbumContentResultEnitity {
        public int code;
        public MusicInfoEntity result = new MusicInfoEntity();

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public MusicInfoEntity getResult() {
            return result;
        }

        public void setResult(MusicInfoEntity result) {
            this.result = result;
        }
    }


    public MusicAlbumContentResultEnitity getData() {
        return data;
    }

    public void setData(MusicAlbumContentResultEnitity data) {
        this.data = data;
    }
}
