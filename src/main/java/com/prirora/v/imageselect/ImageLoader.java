/*
 * Contract for showing the image at a path in an ImageView; implementations must be Serializable.
 */
package com.prirora.v.imageselect;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
