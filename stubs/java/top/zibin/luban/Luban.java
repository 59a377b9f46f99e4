/*
 * Stand-in for the outside Luban image compressor (package top.zibin.luban), which no package
 * registry serves. Own code written from its caller (HelpActivity): Luban.get(context).load(file)
 * .setCompressListener(listener).launch() decodes the picture on a worker thread, sampled down so that
 * its longer side stays near MAX_SIDE pixels, writes it as a JPEG of QUALITY into the app's cache and
 * reports the new file on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Each instance holds the file and listener given by load and setCompressListener and reads them
 * once launch runs, on a new thread per call. The sample size doubles while the longer side
 * divided by twice it stays at least MAX_SIDE: a 5000-pixel side gives sample 2, decoding at 2500
 * pixels.
 */
public class Luban {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;

    private final File mCacheDir;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private File mFile;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mCacheDir = new File(context.getCacheDir(), "luban");
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        if (mListener != null) mListener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onError(e);
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not a picture: " + mFile);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath(), options);
        if (bitmap == null) throw new IOException("not a picture: " + mFile);
        if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) throw new IOException("no cache dir " + mCacheDir);
        File out = File.createTempFile("luban_", ".jpg", mCacheDir);
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
