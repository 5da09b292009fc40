/*
 * Downloads a guitar score's files for one song and opens the play screen for it. downloadAndPlay
 * picks the route. When isUpToDate finds a usable local copy, it goes straight to
 * startPlayActivity. Otherwise fetchPlayData asks the server for file URLs using a random-salted
 * md5 token, and downloadPlayFiles saves the gpad file, track images and mid file under the song's
 * folder and rewrites its database row. startPlayActivity then loads the song off the main thread
 * before launching GuitarPlayActivity. Callers get Handler messages: what 1001 after a finished
 * download, 1002 after deleteMusic. A local copy that fails to load triggers one fresh download
 * through the same path.
 */
package com.evtania.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenor.listener.OnCompleteCallback;
import com.evtania.db.DBHelper;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.GuiPlayDownEntity;
import com.evtania.entity.MusicContentMusicInfo;
import com.evtania.entity.MusicInfoEntity;
import com.evtania.entity.SecoundDynamicTitleEntity;
import com.evtania.guitar.R;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarPlayControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;

/**
 * 吉他乐谱下载并进入 play 界面
 */
public class MusicGuiDownAndPlay {

    /**
     * Returns true only when the song has a local row and one of these holds: the device is not on
     * Wi-Fi, the server timestamp is null, or the server timestamp is not newer than the stored
     * one. Example: server "1700" against stored "1600" gives false, so the caller downloads
     * again; "1600" against "1600" gives true. Any exception, such as a non-numeric timestamp or a
     * null stored value, yields false, which also forces a download.
     */
    public static boolean isUpToDate(Context context, String musicId, String entityLastupdate) {
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            DBMusicData gmd = dbHelper.getGuitarMusicById(musicId);
            if (gmd == null)
                return false;
            if (!VolleyUtil.isWifiConnected())
                return true;
            if (entityLastupdate == null)
                return true;
            return Long.parseLong(entityLastupdate) <= Long.parseLong(gmd.getLastupdate());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes the same decision as isUpToDate but looks the row up with getDownloadedById and has no
     * catch, so a non-numeric timestamp reaches the caller as NumberFormatException instead of
     * meaning "not up to date".
     */
    public static boolean isUpToDateNoTry(Context context, String musicId, String entityLastupdate) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        DBMusicData gmd = dbHelper.getDownloadedById(musicId);
        if (gmd == null)
            return false;
        if (!VolleyUtil.isWifiConnected())
            return true;
        if (entityLastupdate == null)
            return true;
        return Long.parseLong(entityLastupdate) <= Long.parseLong(gmd.getLastupdate());
    }

    /**
     * Fills the content URL template with musicId. On success it turns the returned result into a
     * DBMusicData and hands it to downloadAndPlay with play set. A null result or any network
     * error ends the chain silently, and the handler gets no message.
     */
    public static void fetchMusicContent(final Context context, String musicId, final Handler handler) {
        String url = String.format(CommonConstant.getGT_MUSIC_CONTENT(), musicId);
        GsonRequest request = new GsonRequest(context, url, 
        		MusicContentMusicInfo.class, 
        		new Response.Listener<MusicContentMusicInfo>(){
					@Override
					public void onResponse(MusicContentMusicInfo response) {
						handleResult(response);
					}
					public void handleResult(MusicContentMusicInfo response) {
		                MusicInfoEntity result = response.getData().getResult();
		                if (result != null) {
		                	DBMusicData musicData = toDbMusicData(result);
		                    downloadAndPlay(context, musicData, handler, true);
		                }
					}
        		}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
        VolleyUtil.getQueue(context).add(request);
    }

    /**
     * This overload always opens the player once the files are ready.
     */
    public static void downloadAndPlay(final Context context, DBMusicData musicData, final Handler handler) {
        downloadAndPlay(context, musicData, handler, true);
    }

    /**
     * Converts a list entry to a DBMusicData and passes isTry on as the play flag, so false only
     * downloads and records the song without opening it.
     */
    public static void downloadResultAndPlay(final Context context,
    		SecoundDynamicTitleEntity.SecoundDynamicTitleData.SecoundDynamicTitleResult sdtr, 
    		final Handler handler , boolean isTry) {
        downloadAndPlay(context, resultToDbMusicData(sdtr), handler, isTry);
    }

    /**
     * The database row is removed on the calling thread and the folder on a new thread. After
     * that, message 1002 goes to the handler if one was given, without checking whether the folder
     * deletion worked.
     */
    public static void deleteMusic(final Context context, final String id, final Handler handler) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.deleteGuitarById(id);
        new Thread() {
            public void run() {
                File file = new File(CommonConstant.GUITAR_DIR_GUITAR + id);
                FileUtil.deleteDirectory(CommonConstant.GUITAR_DIR_GUITAR + id);
                file.deleteOnExit();
                if (handler != null)
                    handler.sendMessage(Message.obtain(handler, 1002));
                super.run();
            }
        }.start();
    }

    /**
     * Three outcomes. A missing or outdated local copy goes to fetchPlayData, which opens the
     * player afterwards only when play is true. A current copy with play set goes straight to
     * startPlayActivity. A current copy with play false does nothing. If the current copy fails to
     * load, the callback below fetches it again.
     */
    public static void downloadAndPlay(final Context context, final DBMusicData entity, final Handler handler, final boolean play) {
        if (!isUpToDate(context, entity.getId(), entity.getLastupdate())) {
            fetchPlayData(context, entity, handler, play);
        } else if (play) {
            startPlayActivity(context, entity, new OnCompleteCallback() {
                @Override
                public void onComplete(int i) {
                	// The callback is invoked from startPlayActivity's doInBackground, a worker
                	// thread. The retry is therefore posted to the caller's handler or, without
                	// one, to a main-looper Handler instead of running on that thread.
                	Handler h = handler;
                    if (handler == null)
                        h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The retry passes a null handler, so the caller gets no 1001 message
                            // for it. Its later startPlayActivity call has no callback, so a
                            // second load failure is not retried.
                            fetchPlayData(context, entity, null, play);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a one-off signed request for the song's play files. Two random ints are drawn per
     * call. The token is the md5 of r2, the song id, the native key from NativeUtil.getMd5Key and
     * r1 joined as text; for example r2 = -3, id "42", r1 = 7 gives "-342" + key + "7" before
     * hashing.
     */
    private static void fetchPlayData(final Context context, final DBMusicData entity, final Handler handler, final boolean play) {
        Random random = new Random();
        int r1 = random.nextInt();
        int r2 = random.nextInt();

        String gtId = entity.getId();

        NativeUtil jni = new NativeUtil();
        String token = "";
        token = String.format("%d%s%s%d", r2, gtId, jni.getMd5Key(), r1);
        String mToken = BasicUtils.md5(token);

        // The same r1 and r2 go into the query next to the token built from them, with the song id
        // as yuepuid.
        String url = String
                .format(CommonConstant
                		.getDomain() + "/codeindex.php?d=guitar_ios&c=guitar_img_make&m=get_auto_jitapu&yuepuid=%s&r1=%d&r2=%d&token=%s", gtId, r1, r2, mToken);

        GsonRequest request = new GsonRequest(context, url, 
        		GuiPlayDownEntity.class, 
        		new Response.Listener<GuiPlayDownEntity>(){
					@Override
					public void onResponse(GuiPlayDownEntity response) {
						handleResponse(response);
					}
					public void handleResponse(GuiPlayDownEntity response){
						downloadPlayFiles(context, response, entity, play, handler);
					}
        		}, 
        		new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only prints its stack trace; no progress bar is open
						// yet and the handler gets nothing.
						error.printStackTrace();
					}
				});
        VolleyUtil.getQueue(context).add(request);
    }

    /**
     * Downloads every file listed in the server response into the song's folder on a worker thread
     * while a progress bar runs. The gpad file brings it to 10%, the track images share 10 to 90%,
     * then comes the mid file, and 100% follows the database rewrite. The first failed download
     * ends the task with false before the database is touched, and onPostExecute then only closes
     * the bar.
     */
    private static void downloadPlayFiles(final Context context, final GuiPlayDownEntity entity,
                                          final DBMusicData musicData, final boolean play, final Handler handler) {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // Which of the two string resources labels the progress bar depends only on play.
                if (play) {
                    DialogUtil.getInstance(context).showProgressBar(context.getResources().getString(R.string.M));
                } else {
                    DialogUtil.getInstance(context).showProgressBar(context.getResources().getString(R.string.L));
                }
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... arg0) {
                Boolean isSucess = false;
                GuiPlayDownEntity.GuiPlayDownData data = entity.getData();
                String yuepuId = data.getYuepuid();
                File songDir = new File(CommonConstant.GUITAR_DIR_GUITAR + yuepuId);
                // The folder name comes from the server's yuepuid. The canonical-path check
                // returns false before anything is deleted when that name resolves outside the
                // guitar root, for example one containing "../".
                if (!isInsideDir(new File(CommonConstant.GUITAR_DIR_GUITAR), songDir)) {
                    return false;
                }
                // Existing files in the song folder are cleared first, so the new set replaces the
                // old one instead of mixing with it.
                FileUtil.deleteContents(songDir);
                String gpadUrl = data.getGpad_url();
                // Keeps the part after the last slash and drops a "?v=" suffix, so
                // "a/b/song.gpad?v=3" becomes "song.gpad".
                String gpadName = gpadUrl.substring(gpadUrl.lastIndexOf("/") + 1);
                gpadName = stripVersionQuery(gpadName);
                isSucess = downloadFile(gpadUrl, yuepuId, gpadName);
                if (isSucess != null && isSucess) {
                    DialogUtil.getInstance(context).setProgressBarValue(10);
                } else {
                    return isSucess;
                }

                ArrayList<String> images = data.getTrack_images();
                for (int i = 0; i < images.size(); i++) {
                    String imgUrl = images.get(i);
                    // Image names use the text after the first underscore anywhere in the URL, or
                    // the whole URL if there is none. "png" is then swapped for "image" plus the
                    // current milliseconds, so "a/t_1.png?v=2" becomes "1.imageT?v=2" and then
                    // "1.imageT" for time T.
                    String imgName = imgUrl.substring(imgUrl.indexOf("_") + 1);
                    imgName = imgName.replace("png", "image" + System.currentTimeMillis());
                    imgName = stripVersionQuery(imgName);
                    isSucess = downloadFile(imgUrl, yuepuId, imgName);
                    if (isSucess != null && isSucess) {
                        // Each image adds an equal share of 80 points on top of 10; with 4 images
                        // the bar reads 30, 50, 70 and 90.
                        DialogUtil.getInstance(context).setProgressBarValue((int) (10 + (80. / images.size()) * (i + 1)));
                    } else {
                        return isSucess;
                    }
                }
                String midUrl = data.getMid_url();
                String midName = midUrl.substring(midUrl.lastIndexOf("/") + 1);
                midName = stripVersionQuery(midName);
                // The mid file is the last download. Only its success lets the task go on to
                // signal the handler and write the database.
                isSucess = downloadFile(data.getMid_url(), yuepuId, midName);
                if (isSucess == null || !isSucess)
                    return isSucess;
                // Message 1001 is sent from the worker thread, before the database row below is
                // rewritten.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
                DBHelper helper = DBHelper.getInstance(context);
                // The old row is deleted and a new one inserted rather than updated. The two
                // branches differ only in isDown: 1 when the song is opened, 0 when it is only
                // downloaded. Both mark the type as new.
                helper.deleteGuitarById(musicData.getId());
                if (!play) {
                    musicData.setIsDown(0);
                    musicData.setType(CommonConstant.getMusicTypeNew());
                    helper.insertGuitarMusic(musicData);
                } else {
                    musicData.setIsDown(1);
                    musicData.setType(CommonConstant.getMusicTypeNew());
                    helper.insertGuitarMusic(musicData);
                }
                DialogUtil.getInstance(context).setProgressBarValue(100);
                return isSucess;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The progress bar closes on success and failure alike. The player opens only when
                // every file arrived and play is set, and this call passes no retry callback.
                DialogUtil.getInstance(context).dismissProgressBar();
                if (result && play) {
                    startPlayActivity(context, musicData, null);
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    /**
     * Loads the song into GuitarPlayControl on a worker thread behind a wait dialog, then opens
     * GuitarPlayActivity with the song's DBMusicData as the "music" extra. When loading fails, the
     * activity is not started and a given callback gets 0; downloadAndPlay uses that to fetch the
     * files again.
     */
    private static void startPlayActivity(final Context context, final DBMusicData musicData, final OnCompleteCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // 显示animate等待load
                super.onPreExecute();
                DialogUtil.getInstance(context).showProgressDialog(false);
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                boolean isLoad = false;
                isLoad = GuitarPlayControl.getInstance().loadSong(musicData.getId());
                // A failed load calls the callback on this background thread and hides the dialog.
                // onPostExecute hides it in any case.
                if (!isLoad && callback != null) {
                    callback.onComplete(0);
                    DialogUtil.getInstance(context).hideCustomDialog();
                }
                return isLoad;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The wait dialog goes whether or not the song loaded; without a callback nothing
                // else would close it.
                DialogUtil.getInstance(context).hideCustomDialog();
                if (result) {
                    Intent intent = new Intent(context, GuitarPlayActivity.class);
                    intent.putExtra("music", musicData);
                    context.startActivity(intent);
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Copies the content-API fields into a fresh DBMusicData. isDown and type are not set here;
     * downloadPlayFiles sets them before storing the row.
     */
    public static DBMusicData toDbMusicData(com.evtania.entity.MusicInfoEntity mie) {
        DBMusicData musicData = new DBMusicData();
        musicData.setId(mie.getId());
        musicData.setTitle(mie.getTitle());
        musicData.setSinger(mie.getSinger());
        musicData.setTitlepic(mie.getTitlepic());
        musicData.setLastupdate(mie.getLastupdate());
        musicData.setInfo(mie.getInfo());
        musicData.setInfoUrl(mie.getInfoUrl());
        musicData.setIsColection(mie.getIscollect());
        return musicData;
    }

    /**
     * Maps a list entry to a DBMusicData. The image_url field becomes the title picture, and the
     * collect flag is turned into a string with String.valueOf.
     */
    private static DBMusicData resultToDbMusicData(
            SecoundDynamicTitleEntity.SecoundDynamicTitleData.SecoundDynamicTitleResult sdtr) {
        DBMusicData result = new DBMusicData();
        result.setId(sdtr.getId());
        result.setTitle(sdtr.getTitle());
        result.setSinger(sdtr.getSinger());
        result.setTitlepic(sdtr.getImage_url());
        result.setLastupdate(sdtr.getLastUpdate());
        result.setInfo(sdtr.getInfo());
        result.setInfoUrl(sdtr.getInfo());
        result.setIsColection(String.valueOf(sdtr.getIscollect()));
        return result;
    }

    /**
     * split takes a regex, hence the escaped "?". Only the text before the first "?v=" is kept, so
     * "song.mid?v=5" gives "song.mid"; a name without the marker is returned as is.
     */
    private static String stripVersionQuery(String fileName) {
        if (fileName.contains("?v="))
            return fileName.split("\\?v=")[0];
        return fileName;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. The base plus a
     * trailing separator must be a prefix, so a sibling such as "guitar2" does not count as inside
     * "guitar". The base folder itself therefore counts as outside, and so does an IOException
     * while resolving.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams one URL into the song folder and returns false instead of throwing. It refuses when
     * the song folder is outside the guitar root, when the file name escapes the song folder, or
     * when no stream comes back. It creates the temp folder and the song folder as needed, copies
     * in 1 KB chunks, and closes the input and the file in the finally block even when copying
     * throws.
     */
    private static boolean downloadFile(String urlStr, String dir, String filename) {
        boolean result = true;
        try {
            String desDir = CommonConstant.GUITAR_DIR_GUITAR + dir;
            if (!isInsideDir(new File(CommonConstant.GUITAR_DIR_GUITAR), new File(desDir))
                    || !isInsideDir(new File(desDir), new File(desDir + "/" + filename)))
                return false;
            InputStream in = VolleyUtil.readHttpStream(urlStr, true);
            if (in == null)
                return false;
            FileOutputStream fout = null;
            try {
            File filePath = new File(CommonConstant.GUITAR_DIR_TEMP);
            if (!filePath.exists()) {
                filePath.mkdir();
            }
            File file = new File(desDir);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
            file = new File(desDir + "/" + filename);
            file.createNewFile();
            BufferedInputStream bin = new BufferedInputStream(in);

            fout = new FileOutputStream(file);
            BufferedOutputStream bout = new BufferedOutputStream(fout);
            byte[] buf = new byte[1024];
            int count = 0;
            while (-1 != (count = bin.read(buf))) {
                bout.write(buf, 0, count);
            }
            bout.flush();
            bout.close();
            fout.flush();
            fout.close();
            in.close();
            bin.close();
            } finally {
                try {
                    in.close();
                } finally {
                    if (fout != null)
                        fout.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
