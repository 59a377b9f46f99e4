/*
 * Supplies the lists of share destinations, where each entry pairs a SocializeMedia target with a
 * label string resource and an icon selector drawable. Both methods build a new array on every
 * call, so a caller may reorder or change its copy without affecting other callers.
 */
package com.prirora.v.helper;

import com.prirora.v.SocializeMedia;
import com.prirora.v.model.ShareTarget;
import com.prirora.v.share.R;

public class ConfigHelper {
    public static ShareTarget[] getShareTargets() {
        // Seven targets in a fixed order ending with GENERIC; callers that read entries by
        // position rely on this order.
        ShareTarget[] shareTargets = new ShareTarget[]{
                new ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, com.prirora.v.share.R.drawable.weixin_share_selector),
                new ShareTarget(SocializeMedia.WEIXIN_MONMENT, R.string.share_socialize_text_weixin_circle_key, com.prirora.v.share.R.drawable.pengyouquan_share_selector),
                new ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, com.prirora.v.share.R.drawable.sina_share_selector),
                new ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, com.prirora.v.share.R.drawable.qq_share_selector),
                new ShareTarget(SocializeMedia.QZONE, R.string.share_socialize_text_qq_zone_key, com.prirora.v.share.R.drawable.qqzone_share_selector),
                new ShareTarget(SocializeMedia.COPY, R.string.share_socialize_text_copy_url, com.prirora.v.share.R.drawable.copy_share_selector),
                new ShareTarget(SocializeMedia.GENERIC, R.string.share_sdk_others, com.prirora.v.share.R.drawable.other_share_selector)
        };
        return shareTargets;
    }

    public static ShareTarget[] getRightShareTargets() {
        // The same first six targets in the same order but without GENERIC, each with its
        // right-variant selector drawable, so entries at indexes 0 to 5 match between the two
        // lists.
        ShareTarget[] shareTargets = new ShareTarget[]{
                new ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, com.prirora.v.share.R.drawable.weixin_share_right_selector),
                new ShareTarget(SocializeMedia.WEIXIN_MONMENT, R.string.share_socialize_text_weixin_circle_key, com.prirora.v.share.R.drawable.pengyouquan_share_right_selector),
                new ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, com.prirora.v.share.R.drawable.sina_share_right_selector),
                new ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, com.prirora.v.share.R.drawable.qq_share_right_selector),
                new ShareTarget(SocializeMedia.QZONE, R.string.share_socialize_text_qq_zone_key, com.prirora.v.share.R.drawable.qqzone_share_right_selector),
                new ShareTarget(SocializeMedia.COPY, R.string.share_socialize_text_copy_url, com.prirora.v.share.R.drawable.copy_share_right_selector),
        };
        return shareTargets;
    }
}
