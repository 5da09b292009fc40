/*
 * Builds an in-memory gallery of the device's videos from the media store and hands it to list
 * adapters. A single shared instance, created through getInstance, scans once. First initFolders
 * puts a virtual all-videos folder at the start of the list. Then loadVideos adds each video both
 * to that folder and to a folder for its parent directory. The adapters wrap the folder list and
 * the current folder's items, and static fields keep the chosen video, which isSelected reads and
 * startPostMsg forwards; reset clears both the selection and the instance, so the next getInstance
 * rescans.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evtania.adapter.VideoAdapter;
import com.evtania.adapter.VideoFolderAdapter;
import com.evtania.entity.VideoFolder;
import com.evtania.entity.VideoItem;
import com.evtania.ui.post.PostMsgActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.tan8.util.StringUtil;

public class VideoGalleryUtil {
    private static String selectedPath = null;
    private static String selectedName = null;

    private static String logTag = VideoGalleryUtil.class.getSimpleName();

    // List of video folders
    private ArrayList<VideoFolder> folders;
    /**
     * Virtual folder at index 0 of folders; it receives every scanned video that lies outside the
     * cache directory and is the initial current folder.
     */
    private VideoFolder allVideosFolder;

    // Currently selected video folder
    private VideoFolder currentFolder;

    // the mapping between the dir name and the index of folders
    private HashMap<String, Integer> folderIndexByDir;

    // contentResolver--internal component within Android
    private ContentResolver resolver;

    private VideoFolderAdapter folderAdapter;
    private VideoAdapter videoAdapter;

    private Class<?> targetClass = null;
    public static VideoGalleryUtil instance;

    /**
     * Double-checked creation under the class lock; the instance is published only after init has
     * finished scanning the videos.
     */
    public static VideoGalleryUtil getInstance() {
        if (instance == null) {
            synchronized (VideoGalleryUtil.class) {
                if (instance == null) {
                    instance = new VideoGalleryUtil().init();
                }
            }
        }

        return instance;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    // the initialization code of this util methods
    public VideoGalleryUtil init() {
        // Scanning runs only while folders is still null, so repeated init calls on one instance
        // do not rescan.
        if (folders == null) {
            initFolders();
        }
        return this;
    }

    private void initFolders() {

        folders = new ArrayList<VideoFolder>();
        folderIndexByDir = new HashMap<String, Integer>();
        resolver = Tan8Application.getContext().getContentResolver();

        // initialize the virtual folder holding ALL the videos
        allVideosFolder = new VideoFolder();
        currentFolder = allVideosFolder;
        allVideosFolder.setDir("/所有视频");
        folders.add(allVideosFolder);

        loadVideos();

    }

    // load the videos from the device
    private void loadVideos() {
        Uri uri_tmp = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] mediaColumns = new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME};

        // Queries every external video row with no filter or sort order; a null cursor or an empty
        // result leaves only the virtual folder.
        Cursor cur = resolver.query(uri_tmp, mediaColumns, null, null, null);
        try {
        if (cur != null && cur.moveToFirst()) {
            do {
                VideoItem item = new VideoItem();
                int video_id = cur
                        .getInt(cur.getColumnIndex(MediaStore.Video.Media._ID));
                item.setVideo_id(video_id);
                // One thumbnail query per video, matched on its id; a video with no thumbnail row
                // keeps its thumbnail path unset by this loop.
                Cursor thumbCursor = resolver
                        .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID
                                        + "=" + video_id, null, null);
                if (thumbCursor != null && thumbCursor.moveToFirst()) {
                    item.setVideo_thumnailPath(thumbCursor
                            .getString(thumbCursor
                                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                }
                if (thumbCursor != null) {
                    thumbCursor.close();
                }

                item.setVideo_path(cur.getString(cur
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                File videoFile = new File(item.getVideo_path());
                File parentFile = videoFile.getParentFile();
                String parentPath = parentFile.getAbsolutePath();
                // skip videos inside the app's own video cache
                if ((parentPath + File.separator).startsWith(
                        new File(Tan8Application.getVideoCacheDir()).getAbsolutePath() + File.separator)) {
                    continue;
                }
                allVideosFolder.videoItems.add(item);

                if (parentFile == null) {
                    continue;
                }

                // get all the folders, and put all the videos of the same
                // directory into their corresponding folder

                VideoFolder videoFolder = null;

                if (!folderIndexByDir.containsKey(parentPath)) {
                    videoFolder = new VideoFolder();
                    videoFolder.setDir(parentPath);
                    // A new folder's cover is the thumbnail of the first video found in it.
                    videoFolder.setFirstImagePath(item.getVideo_thumnailPath());
                    folders.add(videoFolder);

                    // The folder was just appended, so this index is the last position in the
                    // list.
                    folderIndexByDir.put(parentPath, folders.indexOf(videoFolder));
                } else {
                    videoFolder = folders.get(folderIndexByDir.get(parentPath));
                }

                videoFolder.videoItems.add(item);

            } while (cur.moveToNext());
        }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        Logger.debug(logTag, "get new data for img");

        // The directory index is needed only during the scan and is dropped once the load ends.
        folderIndexByDir = null;

    }

    /**
     * Each call builds a new adapter over the shared folder list and current folder and stores it
     * on the instance, replacing any earlier one.
     */
    public static VideoFolderAdapter getFolderAdapter(Context context) {
        if (instance == null) {
            instance = getInstance();
        }
        instance.folderAdapter = new VideoFolderAdapter(context, instance.folders,
                instance.currentFolder);

        return instance.folderAdapter;
    }


    public VideoAdapter getVideoAdapter(Context context, OnVideoPreparedListener videoPreparedListener) {
        if (instance == null) {
            instance = getInstance();
        }
        // Shows the current folder's items; this is the all-videos folder until setCurrentFolder
        // changes it.
        instance.videoAdapter = new VideoAdapter(context, videoPreparedListener, instance.currentFolder.videoItems);
        return instance.videoAdapter;
    }

    public static void startPostMsg(Activity activity) {
        // Does nothing when no video path is selected; otherwise it passes the path under "uri" to
        // the post screen and finishes the calling activity.
        if(!StringUtil.isEmpty(selectedPath)) {
            Intent intent = new Intent(activity, PostMsgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 4);
            bundle.putInt("from", 11);
            bundle.putString("uri", selectedPath);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }

    }

    public static interface OnVideoPreparedListener {
        void onPrepared(boolean isPrepared);
    }

    public VideoFolder getCurrentFolder() {
        return this.currentFolder;
    }

    /**
     * Clearing instance makes the next getInstance build a fresh instance and scan the media store
     * again.
     */
    public static void reset() {
        selectedPath = null;
        selectedName = null;
        instance = null;
    }

    public static String getSelectedPath() {
        return selectedPath;
    }

    /**
     * @param videoPath
     * @return to judge whether the video is the selected one
     */
    public static boolean isSelected(String videoPath) {
        // TextUtils.equals handles null, so a null path counts as selected when nothing is
        // selected.
        return TextUtils.equals(videoPath, selectedPath);
    }

    public static void setSelectedPath(String selectedPath) {
        VideoGalleryUtil.selectedPath = selectedPath;
    }

    public static void setSelectedName(String selectedName) {
        VideoGalleryUtil.selectedName = selectedName;
    }

    public void setCurrentFolder(VideoFolder folder) {
        this.currentFolder = folder;
    }

}
