/*
 * Builds the help requests: uploadImage sends image files as multipart parts, and uploadInfo sends
 * a text form with contact, image URLs and device details. Each method starts from
 * AppUtils.getPublicParam(), stores the request in the inherited call field, then passes it to
 * post with a HelpActions key and a model class.
 */
package com.prirora.v.home.action;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.home.model.PostImageBean;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HelpActionCreator extends AbstractCreator {

    public void uploadImage(ArrayList<File> fileDatas) {
        Map<String, RequestBody> bodymap = new HashMap<>();
        Map<String, String> map = AppUtils.getPublicParam();
        for (int i = 0; i < fileDatas.size(); i++) {
            File file = fileDatas.get(i);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            // The key closes the quoted part name and adds a filename attribute, so photo.jpg gets
            // the key file[]"; filename="photo.jpg. Keys depend only on the file name, so two
            // files with the same name share one entry and the later one is kept.
            bodymap.put("file[]\"; filename=\"" + file.getName(), fileBody);
        }

        call = service.postImage(map, bodymap);
        post(call, HelpActions.HELP_CREATE_IMAGE, PostImageBean.class);
    }

    public void uploadInfo(Context context, String content, String contactInfo, List<String> imgs) {
        Map<String, String> map = AppUtils.getPublicParam();
        Map<String, String> mapBody = new HashMap<>();
        mapBody.put("content",content);
        // A null or empty contact leaves the key out.
        if (!TextUtils.isEmpty(contactInfo)) {
            mapBody.put("contact",contactInfo);
        }
        StringBuffer stringBuffer = null;
        String imageUrls = null;
        StringBuffer bufferUrls = null;
        // img_urls is sent only when there is at least one URL.
        if (imgs != null && imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                imageUrls = imgs.get(i);
                if(stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                }
                // append returns the same buffer, so every URL is followed by a comma: a and b
                // give a,b,.
                bufferUrls = stringBuffer.append(imageUrls + ",");
            }
            mapBody.put("img_urls", bufferUrls.toString());
        }
        // The remaining fields describe the client: a fixed system code and app version, the build
        // flavor, OS version, network type and device model.
        mapBody.put("sys", "2");
        mapBody.put("channel", AndroidUtils.getApplicationFlavor(context));
        mapBody.put("av", "1.1.3");
        mapBody.put("sv", MobileDeviceUtil.getInstance(context).getSystemVersion());
        mapBody.put("net", MobileDeviceUtil.getInstance(context).getNetType());
        mapBody.put("ptype", Build.MODEL);
        call = service.postInfo(map, mapBody);
        post(call, HelpActions.HELP_CREATE_INFO, AbstractModel.class);
    }
}
