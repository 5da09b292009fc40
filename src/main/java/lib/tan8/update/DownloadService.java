/*
 * Each start intent carries a URL, notification id and file name, as written by downNewFile.
 * onStartCommand records the id in the running set and hands the download to a new thread; that
 * thread streams the body into a ".part" file, updates the notification when the whole percent
 * changes, then renames the file to its final name. finish then posts the result notification,
 * opens the installer for an apk, drops the id and stops the service once the set is empty. The
 * running set is shared between the main thread and the download threads, and each access to it is
 * synchronized on the set itself.
 */
package lib.tan8.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the file the server names (the new app version) into the cache folder's "download"
 * folder, showing the progress in a notification; a downloaded apk is then offered for
 * installation. Each download runs on its own thread and the service stops when none is left.
 */
public class DownloadService extends Service {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NOTIFY_ID = "notify_id";
    public static final String EXTRA_FILE_NAME = "file_name";

    /**
     * The channel is created in onCreate, and on Android O and later every builder uses it.
     */
    private static final String CHANNEL_ID = "download";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /** Notification ids of the downloads running now; a second request for one is ignored. */
    private final Set<Integer> running = new HashSet<Integer>();

    /**
     * Null when the system gives no manager; progress and result notifications are then skipped,
     * but the download still runs.
     */
    private NotificationManager notificationManager;

    /**
     * Starts downloading url into the file fileName (the last part of the URL when empty); the
     * notification with id notifyId shows its progress.
     */
    public static void downNewFile(Context context, String url, int notifyId, String fileName) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before anything is posted on it; low importance keeps the
        // frequent progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Download", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent != null ? intent.getStringExtra(EXTRA_URL) : null;
        if (TextUtils.isEmpty(url)) {
            // Started only to be ready; nothing to download yet.
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // The id defaults to 0, so all requests without one share id 0 and only one of them can
        // run at a time.
        final int notifyId = intent.getIntExtra(EXTRA_NOTIFY_ID, 0);
        synchronized (running) {
            // Set.add returns false when the id is already present, so a repeated start for a
            // running download makes no second thread.
            if (!running.add(notifyId)) {
                return START_NOT_STICKY;
            }
        }
        final String downloadUrl = url;
        final File target = new File(new File(CommonConstant.getCacheDir(), "download"),
                fileNameOf(intent.getStringExtra(EXTRA_FILE_NAME), url));
        // The network read and the file writes run on this thread rather than on the main thread,
        // where onStartCommand is called.
        new Thread("DownloadService-" + notifyId) {
            @Override
            public void run() {
                boolean done = download(downloadUrl, target, notifyId);
                finish(notifyId, target, done);
            }
        }.start();
        return START_NOT_STICKY;
    }

    /**
     * The file name to save under: name when given, else the last part of the URL path, else
     * "download"; path separators are removed.
     */
    static String fileNameOf(String name, String url) {
        String fileName = name;
        if (TextUtils.isEmpty(fileName)) {
            // For a URL ending in "/files/app.apk?v=2" the last segment is "app.apk"; the query is
            // not part of it.
            String path = Uri.parse(url).getLastPathSegment();
            fileName = TextUtils.isEmpty(path) ? "download" : path;
        }
        // For example "a/b.apk" becomes "a_b.apk", so the file always lands directly in the
        // download folder; "." and ".." would name a folder, so they fall back to "download".
        fileName = fileName.replace('/', '_').replace('\\', '_');
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = "download";
        }
        return fileName;
    }

    private boolean download(String url, File target, int notifyId) {
        notifyProgress(notifyId, target.getName(), 0, true);
        // A null response counts as a failed download.
        Response response = VolleyUtil.readHttpResponse(url, false);
        if (response == null) {
            return false;
        }
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            return false;
        }
        File folder = target.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        // Bytes go to "name.part" first, so the target name only ever holds a complete file; a
        // read error deletes the partial file.
        File partial = new File(target.getPath() + ".part");
        // contentLength is -1 when the size is unknown; total is then not above 0 and the
        // notification stays indeterminate.
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(partial);
            byte[] buffer = new byte[8192];
            long read = 0;
            int shownPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    // With 4,096 of 10,000 bytes read this gives 40; the product is taken in long,
                    // and only a changed percent posts a notification, at most 101 of them.
                    int percent = (int) (read * 100 / total);
                    if (percent != shownPercent) {
                        shownPercent = percent;
                        notifyProgress(notifyId, target.getName(), percent, false);
                    }
                }
            }
            // The stream is closed before the rename so that every byte is written, and set to
            // null so that finally does not close it again.
            out.close();
            out = null;
            // An older file of the same name is removed first, since renameTo can fail while the
            // target exists.
            if (target.exists()) {
                target.delete();
            }
            return partial.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            partial.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The response is closed on every path once its body has been taken.
            response.close();
        }
    }

    private void finish(int notifyId, File target, boolean done) {
        if (notificationManager != null) {
            Notification.Builder builder = newBuilder()
                    .setSmallIcon(done ? android.R.drawable.stat_sys_download_done
                            : android.R.drawable.stat_notify_error)
                    .setContentTitle(target.getName())
                    .setContentText(done ? "100%" : "下载失败")
                    .setAutoCancel(true);
            notificationManager.notify(notifyId, builder.build());
        }
        // Only names ending in ".apk", in any case, go to the installer.
        if (done && target.getName().toLowerCase().endsWith(".apk")) {
            try {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(target), APK_MIME);
                // An activity started from a service context needs a new task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            } catch (RuntimeException e) {
                // No installer, or file URIs are refused: the file stays in the download folder.
                e.printStackTrace();
            }
        }
        // The id is freed only after the result is shown, so a new request with the same id can
        // then start again.
        synchronized (running) {
            running.remove(notifyId);
        }
        stopIfIdle();
    }

    private void notifyProgress(int notifyId, String title, int percent, boolean indeterminate) {
        if (notificationManager == null) {
            return;
        }
        Notification.Builder builder = newBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(indeterminate ? "" : percent + "%")
                .setProgress(100, percent, indeterminate)
                .setOngoing(true);
        notificationManager.notify(notifyId, builder.build());
    }

    @SuppressWarnings("deprecation")
    private Notification.Builder newBuilder() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
    }

    private void stopIfIdle() {
        synchronized (running) {
            if (running.isEmpty()) {
                stopSelf();
            }
        }
    }
}
