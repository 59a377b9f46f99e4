/*
 * Static helpers that set the look of praise, collect, subscribe and live-status widgets from a
 * state value, keeping no state between calls. Praise and collect pick a pressed or normal
 * drawable by click code, subscribe buttons switch text and background on a flag of 1, and live
 * views switch text by a status string.
 */
package com.prirora.v.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prirora.v.core.R;

/**
 * 类描述：点击UI辅助类
 */
public class UtilsClick {
    /**
     * Click codes compared by value in the selectors; a code matching neither leaves the button
     * image unchanged.
     */
    public static int CLICK_PRAISE = 110;
    public static int CLICK_COLLECT = 111;

    public static void praiseAndCollectionSelector(int clickType, ImageButton imgBtn, boolean selector) {
        if (CLICK_PRAISE == clickType) {
            setImgToBtn(imgBtn, selector, R.drawable.praise_press, R.drawable.praise_normal);
        } else if (CLICK_COLLECT == clickType) {
            setImgToBtn(imgBtn, selector, R.drawable.collect_press, R.drawable.collect_normal);
        }
    }

    /**
     * Same pressed drawables as praiseAndCollectionSelector, but light normal drawables.
     */
    public static void praiseAndCollectionSelectorLight(int clickType, ImageButton imgBtn, boolean selector) {
        if (CLICK_PRAISE == clickType) {
            setImgToBtn(imgBtn, selector, R.drawable.praise_press, R.drawable.zan_light);
        } else if (CLICK_COLLECT == clickType) {
            setImgToBtn(imgBtn, selector, R.drawable.collect_press, R.drawable.shoucang_light);
        }
    }


    /**
     * number is a copy, so the change only affects the shown text: 9 with isAdd true shows "10", 0
     * with isAdd false shows "-1", and the caller's count is unchanged.
     */
    public static void praiseNumber(TextView numTv, int number, boolean isAdd) {
        numTv.setText(String.valueOf(isAdd ? ++number : --number));
    }

    private static void setImgToBtn(ImageButton imgBtn, boolean selector, int selectorImg, int normalImg) {
        if (selector) {
            imgBtn.setImageResource(selectorImg);
        } else {
            imgBtn.setImageResource(normalImg);
        }
    }

    /**
     * 设置是否订阅
     */
    public static void setSubBtnState(Context context, TextView subBtnTv, int mIsSub) {
        // Only 1 counts as subscribed; 0 or any other value shows the not-subscribed text on the
        // red background. The text colour is opaque white in both cases.
        if (mIsSub == 1) {
            subBtnTv.setText(context.getResources().getString(R.string.sub_has_text));
            subBtnTv.setTextColor(0xffffffff);
            subBtnTv.setBackgroundResource(R.drawable.sub_btn_gray_round_bg);
        } else {
            subBtnTv.setText(context.getResources().getString(R.string.sub_no_text));
            subBtnTv.setTextColor(0xffffffff);
            subBtnTv.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
        }
    }

    /**
     * 设置是否订阅
     */
    public static void setSubResourceBtnState(Context context, TextView subBtnTv, int mIsSub) {
        // Differs from setSubBtnState only in the subscribed background, a white round border.
        if (mIsSub == 1) {
            subBtnTv.setText(context.getResources().getString(R.string.sub_has_text));
            subBtnTv.setTextColor(0xffffffff);
            subBtnTv.setBackgroundResource(R.drawable.line_white_round_border_bg);
        } else {
            subBtnTv.setText(context.getResources().getString(R.string.sub_no_text));
            subBtnTv.setTextColor(0xffffffff);
            subBtnTv.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
        }
    }

    /**
     * 直播状态 1直播中 2预约 3重播 4直播结束
     */
    public static void setLiveStatus(Context context, String liveType, TextView mdotView, TextView mLiveTypeTv) {

        // A status outside "1" to "4", including null, leaves both views as they were; only status
        // "1" shows the dot.
        if ("1".equals(liveType)) {
            mLiveTypeTv.setText(context.getResources().getString(R.string.live_ing));
            mdotView.setVisibility(View.VISIBLE);
        } else if ("2".equals(liveType)) {
            mLiveTypeTv.setText(context.getResources().getString(R.string.live_pre));
            mdotView.setVisibility(View.GONE);
        } else if ("4".equals(liveType)) {
            mLiveTypeTv.setText(context.getResources().getString(R.string.live_over));
            mdotView.setVisibility(View.GONE);
        } else if ("3".equals(liveType)) {
            mLiveTypeTv.setText(context.getResources().getString(R.string.live_look_back));
            mdotView.setVisibility(View.GONE);
        }

    }

    /**
     * 直播关注数
     */
    public static void setLiveFollowers(Context context, String liveType, double followerCount, TextView mLiveFollowers) {

        // The count is formatted by AppUtils.getPraiseNumber into a status-specific resource
        // string; "3" and "4" share one string, and other statuses leave the text unchanged.
        if ("1".equals(liveType)) {
            mLiveFollowers.setText((String.format(context.getResources().getString(R.string.live_looking_num),
                    AppUtils.getPraiseNumber(followerCount))));
        } else if ("2".equals(liveType)) {
            mLiveFollowers.setText((String.format(context.getResources().getString(R.string.live_preorder_num),
                    AppUtils.getPraiseNumber(followerCount))));
        } else if ("4".equals(liveType)) {
            mLiveFollowers.setText((String.format(context.getResources().getString(R.string.live_looked_num),
                    AppUtils.getPraiseNumber(followerCount))));
        } else if ("3".equals(liveType)) {
            mLiveFollowers.setText((String.format(context.getResources().getString(R.string.live_looked_num),
                    AppUtils.getPraiseNumber(followerCount))));
        }


    }
}
