/*
 * Holds the list of recommended live content items, read through one getter.
 */
package com.prirora.v.live.model;

import java.util.List;
import com.prirora.v.model.ContentBean;

public class Live {
    private List<ContentBean> liveVideoRecommend;

    public List<ContentBean> getLiveVideoRecommend() {
        return liveVideoRecommend;
    }
}
