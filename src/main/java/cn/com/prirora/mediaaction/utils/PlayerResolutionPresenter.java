/*
 * Keeps one shared record of the available resolutions and of which tag is current.
 * setResolutionData reorders the incoming data and then picks a starting tag: "sd" if present,
 * else "cif", else the tag stays as it was. The getters read that stored data and tag, and release
 * puts everything back to the start state. setResolutionTag and getCurrResolution read the data
 * without a null check, so setResolutionData must run first.
 */
package cn.com.prirora.mediaaction.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.com.prirora.mediaservice.model.ResolutionData;

import java.util.List;

public class PlayerResolutionPresenter {
    /**
     * Starting tag; release restores it, and getCurrentBandWidthString restores it when the tag is
     * empty.
     */
    private String mResolutionTag = "hd";
    private ResolutionData mResolutionData = null;

    @SuppressLint("unused")
    private Context mContext = null;

    /**
     * Always returns the one shared instance. Each call replaces the stored context with the
     * application context; the tag is chosen again only when new data is set.
     */
    public static PlayerResolutionPresenter getInstance(Context cxt){
        PlayerResolutionPresenter presenter = PlayerResolutionPresenterInstance.instance;
        presenter.mContext = cxt.getApplicationContext();
        return presenter;
    }

    /**
     * Holder class: the JVM builds the instance once, on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class PlayerResolutionPresenterInstance{
        private static PlayerResolutionPresenter instance = new PlayerResolutionPresenter();
    }

    /**
     * Prefers "sd", then "cif"; for tags [hd, sd, cif] the result is "sd". If neither is listed,
     * the current tag is left unchanged.
     */
    private void initResolutionTag(){
        if(mResolutionData != null) {
            List<String> tagList = mResolutionData.getTagList();
            if(tagList != null && !tagList.isEmpty()) {
                if (tagList.contains("sd")) {
                    mResolutionTag = "sd";
                } else if (tagList.contains("cif")){
                    mResolutionTag = "cif";
                }
            }
        }
    }

    /**
     * Walks the default tag list and copies each resolution whose tag the input has, in that
     * list's order. Entries whose tags are not in the default list are dropped.
     */
    private ResolutionData resortResolutionData(ResolutionData resolutionData){
        ResolutionData resortResolutionData = new ResolutionData();

        List<String> tagList = ResolutionData.getDefDescTagList();
        for(String t: tagList) {
            ResolutionData.Resolution r = resolutionData.getResolutionWithTag(t);
            if(r != null) {
                resortResolutionData.addResolution(r);
            }
        }

        return resortResolutionData;
    }

    public boolean isParsed(){
        return mResolutionData != null && mResolutionData.getResolutionSize() > 0;
    }

    public ResolutionData getResolutionData(){return mResolutionData;}

    /**
     * Returns null when the current tag has no entry.
     */
    public ResolutionData.Resolution getCurrResolution(){
        return mResolutionData.getResolutionWithTag(mResolutionTag);
    }

    public String getCurrResolutionTag(){
        return mResolutionTag;
    }

    public String getCurrentBandWidthString(){
        // Restores the default if the tag is empty.
        if(TextUtils.isEmpty(mResolutionTag)) mResolutionTag = "hd";
        String result = "";
        if(mResolutionData != null){
            ResolutionData.Resolution r = mResolutionData.getResolutionWithTag(mResolutionTag);
            if(r != null){
                if(TextUtils.isEmpty(r.getBandWidth()+"")) return "";

                // The bandwidth is returned as its string form; no data or no matching entry gives
                // "".
                result = r.getBandWidth()+"";
            }
        }

        return result;
    }

    public void setResolutionData(ResolutionData r){
        if(r != null) {
            // 对数据进行重新排序
            mResolutionData = resortResolutionData(r);
            initResolutionTag();
        }
    }

    public void setResolutionTag(String currTag){
        // Unknown tags are ignored, so the current tag stays valid for the stored data.
        if(currTag != null && mResolutionData.isContainTag(currTag)) {
            mResolutionTag = currTag;
        }
    }

    /**
     * The singleton itself stays alive; only its state is reset.
     */
    public void release(){
        mResolutionData = null;
        mResolutionTag = "hd";
        mContext = null;
    }
}
