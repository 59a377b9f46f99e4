/*
 * AsyncTask that fetches one image URL and keeps the result in two places. doInBackground
 * downloads and decodes the bitmap, retrying on I/O errors, and puts it into the shared
 * MemoryLruCache under the requested URL. onPostExecute, on the main thread, writes it as a JPEG
 * into a folder on external storage if write permission is held and records the file path in
 * shared preferences. mUrl and mLocalImagePath carry state from the download and save steps to the
 * later methods.
 */
package com.prirora.v.cache;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class LoaderTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Attempt counter shared by the recursive retries in downloadBitmap; it starts at 1 and is set
     * back to 1 after a successful response.
     */
    private int retry = 1;
    private final int RETRY_NUMBER = 3;
    private String mUrl;
    private ImageView mImageView;
    private MemoryLruCache memoryLruCache;
    private File mLocalImagePath;/**本地SDcard存储图片目录**/
    /**
     * Appended to the external storage root to form the save folder, and the file name comes from
     * the last URL segment.
     */
    public static final String PATH = "/mypicture/con/";/**SDcard 图片保存目录**/

    public LoaderTask(ImageView imageView, MemoryLruCache memoryLruCache) {
        mImageView = imageView;
        this.memoryLruCache = memoryLruCache;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = downloadBitmap(params[0]);
        if (bitmap != null) {
            // Stored under the exact string passed to execute, which ImageLoader also uses as its
            // lookup key.
            memoryLruCache.put(params[0], bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null && mImageView != null) {
            // Without WRITE_EXTERNAL_STORAGE nothing is saved, mLocalImagePath stays null and no
            // preference is written.
            if (ActivityCompat.checkSelfPermission(mImageView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                mLocalImagePath = saveImage(bitmap, Environment.getExternalStorageDirectory() + PATH, getFileName(mUrl));
            }
            if (mLocalImagePath != null) {
                // The path is saved under the single key "map", so each saved image replaces the
                // path of the one before.
                SharedPreferencesUtil.saveData(mImageView.getContext(), "map", mLocalImagePath.getAbsolutePath());
            }
        }
    }

    /**
     * 请求运行时权限
     *
     * @param requestCode 请求标识
     */
    public void requestPermission(int requestCode, String... permissions) {
        // The ImageView's context must be an Activity, or this cast throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) mImageView.getContext(),
                permissions,
                requestCode);
    }


    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        // Recorded here for onPostExecute, which derives the saved file name from it.
        mUrl = url;
        try {
            URL mTempUrl = new URL(url);
            if (mTempUrl.getProtocol().equals("https")) {
                HttpsURLConnection mHttpsConnection = (HttpsURLConnection) mTempUrl.openConnection();
                // https URLs get the platform default SSL socket factory set explicitly, while any
                // other protocol uses a plain HttpURLConnection.
                SSLSocketFactory mFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                mHttpsConnection.setSSLSocketFactory(mFactory);
                urlConnection = mHttpsConnection;
            } else {
                HttpURLConnection connection = (HttpURLConnection) mTempUrl.openConnection();
                urlConnection = connection;
            }
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // Both limits are 5 * 60 * 1000 = 300,000 ms, that is five minutes.
            urlConnection.setConnectTimeout(5 * 60 * 1000);
            urlConnection.setReadTimeout(5 * 60 * 1000);
            int statusCode = urlConnection.getResponseCode();
            // Any status outside 200–299 yields null without a retry: 204 / 100 = 2 proceeds,
            // while 304 / 100 = 3 stops.
            if (statusCode / 100 != 2) {
                return null;
            }
            retry = 1;
            return inputToBitmap(urlConnection.getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(e, "When download image IOException");
            Logger.d("retry %d ", retry);
            // Retries recurse while retry is at most 3, so attempts run with retry 1, 2, 3 and 4:
            // one request plus three retries. Each level's finally disconnects its own connection.
            if (retry <= RETRY_NUMBER) {
                retry++;
                return downloadBitmap(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * 提取一个url中的文件名
     */
    public static String getFileName(String pathandname) {
        // Keeps the text after the last slash, so ".../img/a.jpg" gives "a.jpg"; with no slash,
        // lastIndexOf returns -1, start is 0 and the whole string is kept.
        int start = pathandname.lastIndexOf("/") + 1;
        return pathandname.substring(start);
    }


    private Bitmap inputToBitmap(InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return bitmap;
    }

    /**
     * 将图片保存到指定目录的文件中
     */
    public File saveImage(Bitmap bmp, String path, String name) {
        File appDir = new File(path);
        File file = null;
        // Returns null when external storage is not mounted; otherwise the File is returned
        // whether or not the write succeeded, since the exceptions are only printed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            file = new File(appDir, name);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // JPEG at quality 100, so any transparency in the bitmap is not kept.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * 从本地加载bitmaps
     */
    public Bitmap getLoacalBitmap() {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        // mLocalImagePath is only set by onPostExecute, so this returns null before a save has
        // happened or when saving was skipped.
        if (mLocalImagePath != null && mLocalImagePath.getAbsolutePath() != null) {
            try {
                fis = new FileInputStream(mLocalImagePath.getAbsolutePath());
                bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }


}
