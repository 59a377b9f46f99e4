/*
 * Base for image downloaders. download() checks its inputs and the local file, and only then
 * leaves the fetch to the subclass's downloadDirectly.
 */
package com.prirora.v.down;

import android.content.Context;
import android.text.TextUtils;

import com.prirora.v.exception.InvalidParamException;
import com.prirora.v.exception.ShareException;

import java.io.File;

/**
 * Downloads an image to a local file once: a file already there is answered at once.
 */
public abstract class AbsImageDownloader implements ImageDownLoader {

    @Override
    public void download(Context context, String url, String filePath, OnImageDownloadListener downloadListener) throws ShareException {
        // TextUtils.isEmpty is true for null too, so a null or empty argument stops here before
        // the listener is called.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            throw new InvalidParamException("image url or file path is empty");
        }
        // isFile is false for a directory at that path, so such a path still goes on to
        // downloadDirectly.
        if (new File(filePath).isFile()) {
            downloadListener.onSuccess(filePath);
            return;
        }
        downloadDirectly(url, filePath, downloadListener);
    }

    protected abstract void downloadDirectly(String imageUrl, String imagePath, OnImageDownloadListener downloadListener);
}
