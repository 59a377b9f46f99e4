/*
 * Downloads one bitmap off the main thread and shows it in an ImageView. execute(url) runs
 * doInBackground, which fetches the url with downloadBitmap, retrying on I/O errors. Any decoded
 * bitmap goes into the shared MemoryLruCache under that url. onPostExecute then sets the result on
 * the view, or clears the view when nothing was loaded. Each task keeps its own retry counter.
 */
package cn.com.prirora.mediaaction.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.com.prirora.log.core.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class LoaderTask  extends AsyncTask<String, Void, Bitmap> {

    private MemoryLruCache memoryLruCache;
    private ImageView mImageView;
    /**
     * Starts at 1 and rises on each IOException. With RETRY_NUMBER at 3, a url gets at most four
     * attempts: retry values 1, 2 and 3 each allow one more call, and at 4 the method returns
     * null.
     */
    private int retry = 1;
    private final int RETRY_NUMBER = 3;


    public LoaderTask(ImageView imageView, MemoryLruCache mMemoryLruCache) {
        this.mImageView = imageView;
        this.memoryLruCache = mMemoryLruCache;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = downloadBitmap(params[0]);
        if (bitmap != null) {
            memoryLruCache.put(params[0], bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread. A null result clears the view, so an earlier image does not
        // stay shown after a failed load.
        if (bitmap != null && mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        } else if (bitmap == null && mImageView != null) {
            //清空图片
            mImageView.setImageBitmap(null);
        }

    }

    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection =null;
        try {
            URL mTempUrl = new URL(url);
            if (mTempUrl.getProtocol().equals("https")) {
                urlConnection = (HttpsURLConnection) mTempUrl.openConnection();
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(
                        (SSLSocketFactory) SSLSocketFactory
                                .getDefault());
            } else {
                urlConnection = (HttpURLConnection) mTempUrl.openConnection();
            }
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // Both timeouts are in milliseconds, so 300000 gives five minutes each for connecting
            // and for reading.
            urlConnection.setConnectTimeout(300000);
            urlConnection.setReadTimeout(300000);
            int state_code = urlConnection.getResponseCode();
            // Any status outside 200-299 returns null with no retry, since only IOException
            // triggers one. For example, 404 / 100 gives 4.
            if (state_code / 100 != 2) {
                return null;
            }
            retry = 1;
            return inputToBitmap(urlConnection.getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(e, "When download image IOException");
            Logger.d("retry %d ", retry);
            if (retry <= RETRY_NUMBER) {
                retry++;
                return downloadBitmap(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each recursive attempt disconnects its own connection here, before the outer
            // attempt's finally disconnects the earlier one.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    private Bitmap inputToBitmap(InputStream is) {
        // Returns null when the stream does not decode to an image, and doInBackground then leaves
        // it out of the cache.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return bitmap;

    }
}
