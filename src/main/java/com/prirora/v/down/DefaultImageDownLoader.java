/*
 * Implements the direct download step of AbsImageDownloader by creating a DefaultImageDownLoadTask
 * for each request and starting it.
 */
package com.prirora.v.down;

public class DefaultImageDownLoader extends AbsImageDownloader {

    @Override
    protected void downloadDirectly(String imageUrl, String imagePath, OnImageDownloadListener downloadListener) {
        DefaultImageDownLoadTask downLoadTask = new DefaultImageDownLoadTask(imageUrl, imagePath, downloadListener);
        downLoadTask.start();
    }
}
