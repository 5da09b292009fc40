/*
 * Three-level holder: data holds a string code and a result, and the result holds four strings, an
 * album and a singleMusic entry each for guitar and piano. No level has a default, so getData()
 * and getResult() return null until set, and each step of a chain needs a null check.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class MusicianUrlEntity extends BaseEntity{
    private MusicianUrlData data;

    public class MusicianUrlData {
        /**
         * A string, while the other response holders here use an int code.
         */
        private String code;
        private MusicianUrlResult result;

        /**
         * Inner class of an inner class: an instance needs a MusicianUrlData, which in turn needs
         * a MusicianUrlEntity.
         */
        public class MusicianUrlResult {
            private String guitar_singleMusic;
            private String guitar_album;

            private String piano_album;
            private String piano_singleMusic;

            public String getPiano_singleMusic() {
                return piano_singleMusic;
            }

            public void setPiano_singleMusic(String piano_singleMusic) {
                this.piano_singleMusic = piano_singleMusic;
            }

            public String getPiano_album() {
                return piano_album;
            }

            public void setPiano_album(String piano_album) {
                this.piano_album = piano_album;
            }

            public String getGuitar_singleMusic() {
                return guitar_singleMusic;
            }

            public void setGuitar_singleMusic(String guitar_singleMusic) {
                this.guitar_singleMusic = guitar_singleMusic;
            }

            public String getGuitar_album() {
                return guitar_album;
            }

            public void setGuitar_album(String guitar_album) {
                this.guitar_album = guitar_album;
            }
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public MusicianUrlResult getResult() {
            return result;
        }

        public void setResult(MusicianUrlResult result) {
            this.result = result;
        }
    }

    public MusicianUrlData getData() {
        return data;
    }

    public void setData(MusicianUrlData data) {
        this.data = data;
    }


}
