package com.prirora.v.down;

import android.content.Context;

import com.prirora.v.exception.ShareException;

/**
 * 图片下载器
 *
 */
public interface ImageDownLoader {
    /**
     * 下载回调
     */
    interface OnImageDownloadListener {
        /**
         * filePath is the local file the image was written to.
         */
        void onSuccess(String filePath);

        /**
         * message says why the download did not complete.
         */
        void onFailed(String message);

        void onStart();
    }

    /**
     * 下载
     *
     * @param context          上下文
     * @param url              下载地址
     * @param filePath         本地落地文件地址
     * @param downloadListener 下载回调函数
     */
    void download(Context context, String url, String filePath, OnImageDownloadListener downloadListener) throws ShareException;
}
