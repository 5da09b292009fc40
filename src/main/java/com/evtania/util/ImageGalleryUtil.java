/*
 * Keeps one lazily built catalog of the device's images, grouped by parent directory, plus a
 * shared list of the image URIs the user picked. getInstance creates the object, and init queries
 * the media store once. That query fills an all-images folder at index 0 and one folder per
 * directory. The adapter getters wrap the folder list and the current folder's items. postSelected
 * hands the selection to the posting screen, and reset clears it and drops the singleton so the
 * next getInstance scans again.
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

import com.evtania.adapter.ImageFolderAdapter;
import com.evtania.adapter.PictureAdapter;
import com.evtania.entity.ImageFloder;
import com.evtania.entity.ImageItem;
import com.evtania.ui.post.PostMsgActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageGalleryUtil{
	/**
	 * Shared singleton; reset sets it back to null so the next getInstance builds a new object and
	 * scans again.
	 */
	public static ImageGalleryUtil instance;

	/**
	 * 本地图库相关
	 */
	private ArrayList <ImageFloder> folders;
	/**
	 * Maps a directory path to its index in folders while loadImages runs, so each directory gets
	 * exactly one folder; it is set to null once loading ends.
	 */
	private HashMap <String, Integer> folderIndexMap;

	private ImageFloder allFolder;
	private ImageFloder currentFolder;
	private ImageFolderAdapter folderAdapter;
	private PictureAdapter pictureAdapter;

	/**
	 * Static, so the picked URIs outlive any single instance; reset empties it.
	 */
	private static ArrayList <String> selectedUris = new ArrayList <String>();

	private Class <?> activityClass = null;

	private ContentResolver contentResolver;

	public static ImageGalleryUtil getInstance(){
		if(instance == null){
			synchronized(ImageGalleryUtil.class){
				if(instance == null){
					instance = new ImageGalleryUtil().init();
				}
			}
		}

		return instance;
	}

	public ImageGalleryUtil init(){
		// This guard keeps the scan to one run per object, which loadImages relies on because it
		// sets folderIndexMap to null when it finishes.
		if(folders == null){
			folders = new ArrayList <ImageFloder>();
			folderIndexMap = new HashMap <String, Integer>();
			contentResolver = Tan8Application.getContext().getContentResolver();
			allFolder = new ImageFloder();
			// The all-images folder starts as the current one, so a picture adapter made before
			// any setCurrentFolder call lists every image.
			currentFolder = allFolder;
			allFolder.setDir("/" + "所有图片");
			folders.add(allFolder);

			loadImages();
		}

		return this;
	}

	private void loadImages(){
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Reads only the file path column, unfiltered and newest first. The first path met in a
		// directory is therefore its newest image and becomes that folder's first image.
		Cursor cursor = contentResolver.query(mImageUri, new String [] { MediaStore.Images.Media.DATA },
			"", null, MediaStore.Images.Media.DATE_ADDED + " DESC");

		try{
		if(cursor != null && cursor.moveToFirst()){
			int columeIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			do{
				String path = cursor.getString(columeIndex);
				allFolder.imageItems.add(new ImageItem(path));
				File parentFile = (new File(path)).getParentFile();
				if(parentFile != null){
					String parentPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder;
					if(!folderIndexMap.containsKey(parentPath)){
						imageFloder = new ImageFloder();
						imageFloder.setDir(parentPath);
						imageFloder.setFirstImagePath(path);
						folders.add(imageFloder);
						folderIndexMap.put(parentPath, folders.indexOf(imageFloder));
					}else{
						imageFloder = folders.get(folderIndexMap.get(parentPath));
					}
					imageFloder.imageItems.add(new ImageItem(path));
				}
			}while(cursor.moveToNext());
		}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		folderIndexMap = null;
	}

	public static ImageFolderAdapter getFolderAdapter(Context context){
		if(instance == null){
			instance = getInstance();
		}

		// Each call builds a new adapter over the whole folder list with the current folder
		// marked, replacing the one stored before.
		instance.folderAdapter = new ImageFolderAdapter(context, instance.folders, instance.currentFolder);

		return instance.folderAdapter;
	}

	public PictureAdapter getPictureAdapter(Context context, OnImagesPreparedListener listener){
		if(instance == null){
			instance = getInstance();
		}

		// Lists the current folder's items, so call setCurrentFolder first to show a different
		// folder.
		instance.pictureAdapter = new PictureAdapter(context, listener, instance.currentFolder.imageItems);

		return instance.pictureAdapter;
	}

	public static void postSelected(Activity activity){
		// An empty selection does nothing; otherwise the posting screen opens in mode 1 with the
		// URI list and the calling activity is finished.
		if(!ListUtil.isEmpty(selectedUris)){
			Intent intent = new Intent(activity, PostMsgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mode", 1);
			bundle.putStringArrayList("uris", selectedUris);
			intent.putExtras(bundle);
			activity.startActivity(intent);

			activity.finish();
		}
	}

	public ImageFloder getCurrentFolder(){
		return currentFolder;
	}

	public static void reset(){
		selectedUris.clear();
		instance = null;
	}

	public void setCurrentFolder(ImageFloder currentFolder){
		this.currentFolder = currentFolder;
	}

	public static ArrayList<String> getSelectedUris() {
		return selectedUris;
	}

	public interface OnImagesPreparedListener{
		public void onImagesPrepared(boolean hasSelection);
	}
}
