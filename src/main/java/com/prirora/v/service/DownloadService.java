/*
 * Downloads an APK named by the start intent's url extra into an apk folder on external storage
 * and shows its progress in an ongoing notification. Once the file is complete and signed like
 * this app, it opens the system installer. onStartCommand reads the url and version extras, posts
 * the notification and starts a thread that calls startDownload, which starts a second thread
 * running mdownApkRunnable. That runnable writes the file and reports progress, completion or
 * failure as messages to mHandler, which updates or cancels the notification, installs, or stops
 * the service. apkUrl, version, saveFileName, progress, lastRate and canceled are shared between
 * those threads and the handler.
 */
package com.prirora.v.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.prirora.v.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 显示通知的后台下载软件
 */
public class DownloadService extends Service {
    /**
     * Whole percent of Content-Length read so far, e.g. 512000 of 1024000 bytes gives 50; reset to
     * 0 on each start.
     */
    private int progress;// 当前进度
    private Thread downLoadThread;// 下载线程
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private String notify_name = "apk正在下载...";// 通知名
    /**
     * One id for every notify and cancel, so each progress update replaces the same notification.
     */
    private static final int NOTIFY_ID = 0;
    private Context mContext = this;
    /**
     * Fixed at class load from the external storage root, so the download folder is <root>/apk.
     */
    private static final String savePath = Environment
            .getExternalStorageDirectory() + File.separator + "apk";
    /**
     * Static and empty until the download thread builds <savePath>/<version>.apk; installApk later
     * reads it on the handler's thread.
     */
    private static String saveFileName = "";
    public static final String INTENT_URL = "url";
    public static final String INSTALL_VERSION = "version";
    private String apkUrl;
    private String version;
    // 下载状态
    private final static int DOWNLOAD_COMPLETE = 0;
    private final static int DOWNLOAD_PROCESS = 1;
    private final static int DOWNLOAD_NO_PERMISSION = 2;

    private final static int DOWNLOAD_FAIL = 3;
    /**
     * Cleared by startDownload and set when the stream ends; the download loop stops after the
     * first write that sees it true.
     */
    boolean canceled;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system receives a null intent; that start is
        // stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        Log.i("DownloadService", "intent=" + intent.toString() + " ;flags= "
                + flags + " ;    startId" + startId);

        // Missing extras leave apkUrl and version as set by an earlier start.
        if (intent.hasExtra(INTENT_URL)) {
            apkUrl = (String) intent.getExtras().get(INTENT_URL);
        }
        if (intent.hasExtra(INSTALL_VERSION)) {
            version = (String) intent.getExtras().get(INSTALL_VERSION);
        }

        progress = 0;
        setUpNotification();

        new Thread() {
            public void run() {
                startDownload();
            }
        }.start();

        return START_STICKY;
    }

    private void startDownload() {
        canceled = false;
        downloadApk();
    }

    /**
     * 安装app
     */
    private void installApk() {
        // Runs on mHandler's thread after DOWNLOAD_COMPLETE; a missing file or a signature
        // mismatch ends it without any message.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        if (!hasOwnSignature(apkfile)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);

    }

    /**
     * Arrays.equals compares the two Signature arrays element by element, so count and order must
     * match. An unreadable archive, an archive without signatures, or a failed lookup of this
     * package all give false.
     */
    private boolean hasOwnSignature(File apkfile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载函数
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Last percentage sent to mHandler; progress messages go out only when the value rises by at
     * least one over it, e.g. from 4 a progress of 4 sends nothing and 5 sends.
     */
    private int lastRate = 0;

    private Runnable mdownApkRunnable = new Runnable() {

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setDoInput(true);
                // Content-Length from the response header; HttpURLConnection gives -1 when it is
                // unknown.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                saveFileName = savePath + File.separator + version + ".apk";
                File apkFile = new File(saveFileName);
                // The version extra becomes part of the file name, so the canonical parent must be
                // the canonical apk folder. A version of "../x" resolves to <root>/x.apk, fails
                // this check and leads to DOWNLOAD_FAIL; a null version gives null.apk.
                File apkParent = apkFile.getCanonicalFile().getParentFile();
                if (apkParent == null || !apkParent.equals(file.getCanonicalFile())) {
                    throw new IOException("unexpected file name: " + version);
                }

                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                for (;;) {
                    int numread = is.read(buf);
                    count += numread;

                    // Float division before scaling keeps the fraction, e.g. 1536 of 2048 bytes
                    // gives (int)(0.75 * 100) = 75.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_PROCESS;
                    msg.arg1 = progress;
                    if (progress >= lastRate + 1) {
                        mHandler.sendMessage(msg);
                        lastRate = progress;
                    }

                    // read returns -1 at the end of the stream; that is taken as completion, and
                    // canceled is set so the loop ends.
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);

                        canceled = true;
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                    if (canceled) {
                        break;
                    }
                } // end for
                fos.close();
                is.close();

            } catch (Exception e) {
                Message msg = mHandler.obtainMessage();
                msg.what = DOWNLOAD_FAIL;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                    if (is != null) {
                        is.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created while the service object is constructed, so it runs on the main thread, where the
     * notification and installer calls happen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // The ongoing notification is removed before installing, since nothing else
                    // clears it on success.
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    break;
                case DOWNLOAD_PROCESS:
                    int rate = msg.arg1;

                    // Below 100 the bar and badge number show the rate; at 100 or more stopSelf is
                    // called instead, and the notify after the branch reposts the builder either
                    // way.
                    if (rate < 100) {
                        Log.d("DownloadService", "rate:" + rate);

                        mBuilder.setProgress(100, rate, false);
                        mBuilder.setNumber(rate);
                        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());

                    } else {
                        stopSelf();
                    }
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    break;
                case DOWNLOAD_FAIL:
                    // On failure the ongoing notification is cancelled and the service stops.
                    mNotificationManager.cancel(NOTIFY_ID);

                    stopSelf();
                    break;
                case DOWNLOAD_NO_PERMISSION:
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置notification提示
     *
     */
    private void setUpNotification() {

        // The notification is ongoing and not auto-cancelled; only DOWNLOAD_COMPLETE,
        // DOWNLOAD_FAIL or DOWNLOAD_NO_PERMISSION removes it.
        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("下载").setAutoCancel(false)
                .setOngoing(true).setContentText(apkUrl);
        // Tapping the notification uses a PendingIntent around an empty Intent with request code
        // 0; FLAG_UPDATE_CURRENT lets a later call update a matching PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        // Posted before the worker threads start, so the first progress message updates an
        // existing notification.
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

}
