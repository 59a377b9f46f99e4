package com.prirora.v.imageselect;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the picture picker shows and allows: colours of its title bar, how many pictures may be
 * picked, which are picked already, the folder of camera pictures and the request code of the
 * result. Built with ImageConfig.Builder and handed to ImageSelector.open.
 */
public class ImageConfig implements Serializable {
    final ImageLoader imageLoader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    int mutiSelectMaxSize = 9;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath = "/ImageSelector/Pictures";
    boolean showCamera;
    int requestCode;

    private ImageConfig(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static class Builder {
        private final ImageConfig mConfig;

        public Builder(ImageLoader imageLoader) {
            mConfig = new ImageConfig(imageLoader);
        }

        /** Colour of the status bar. */
        public Builder steepToolBarColor(int color) {
            mConfig.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            mConfig.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            mConfig.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            mConfig.titleTextColor = color;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            mConfig.mutiSelectMaxSize = size;
            return this;
        }

        /** Paths picked already; they start selected. */
        public Builder pathList(ArrayList<String> pathList) {
            mConfig.pathList = new ArrayList<>(pathList);
            return this;
        }

        /** Folder, under the shared storage, of the pictures taken with the camera. */
        public Builder filePath(String filePath) {
            mConfig.filePath = filePath;
            return this;
        }

        /** Puts a camera tile before the pictures. */
        public Builder showCamera() {
            mConfig.showCamera = true;
            return this;
        }

        public Builder requestCode(int requestCode) {
            mConfig.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return mConfig;
        }
    }
}
