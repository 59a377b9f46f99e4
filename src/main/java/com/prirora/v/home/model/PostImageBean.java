package com.prirora.v.home.model;

import java.util.List;

/**
 * The URLs of uploaded feedback images.
 */
public class PostImageBean {
    private List<String> imgs;

    public List<String> getImgs() {
        return imgs;
    }
}
