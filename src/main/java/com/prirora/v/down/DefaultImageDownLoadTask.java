/*
 * Streams the image at a URL into a ".part" file beside the target path, then renames that file
 * onto the path. An interrupted download therefore leaves nothing at the target path.
 */
package com.prirora.v.down;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image on its own thread and writes it to the given path; the listener is called on
 * that thread.
 */
public class DefaultImageDownLoadTask extends Thread {
    private final String mUrl;
    private final String mPath;
    private final ImageDownLoader.OnImageDownloadListener mListener;

    public DefaultImageDownLoadTask(String url, String path, ImageDownLoader.OnImageDownloadListener listener) {
        mUrl = url;
        mPath = path;
        mListener = listener;
    }

    @Override
    public void run() {
        // Runs on this worker thread before any network work.
        mListener.onStart();
        File part = new File(mPath + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Allows 10 seconds to connect and 10 between reads; a timeout lands in the catch
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The streams close before the rename, so the file is complete when it is moved.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // renameTo reports failure by returning false, which is turned into an exception here.
            if (!part.renameTo(new File(mPath))) {
                throw new java.io.IOException("cannot write " + mPath);
            }
            mListener.onSuccess(mPath);
        } catch (Exception e) {
            // Any failure, including the rename, deletes the partial file and reports the
            // exception's message, which may be null.
            part.delete();
            mListener.onFailed(e.getMessage());
        }
    }
}
