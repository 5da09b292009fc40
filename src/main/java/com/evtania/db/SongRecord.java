package com.evtania.db;

/**
 * Record Hierarchy
 * Attribute    Description
 * ypid         The unique id of this record
 * title        The name of the song
 * artist       The artist name
 * tracks       The tracks of the song
 */
public class SongRecord {

    String title;
    String artist;
    String ypid;
    String tracks;

    String file;

    public String getYpid() {
        return ypid;
    }

    public void setYpid(String ypid) {
        this.ypid = ypid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public void setFile(String file) {
        this.file = file; // The file name is generated from the ypid
    }

    public String getHashedFileName() {
        // String.hashCode is fixed by Java, so the name is stable: "a" gives "97". It may be
        // negative, and two ypids can map to the same file.
        return String.valueOf(getYpid().hashCode()); // File name derived from the hash of the ypid
    }

    public boolean isComplete() {
        // tracks and file are not checked.
        return (getYpid() != null && getArtist() != null && getTitle() != null);
    }
}
