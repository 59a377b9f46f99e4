/*
 * Tags M3U8 content as a segment list, a resolution list or unknown.
 */
package cn.com.prirora.mediaservice.model;

public class M3u8Content {
    public static final int M3U8_TYPE_UNKNOWN = 0;
    public static final int M3U8_TYPE_SEGMENT = 1;
    public static final int M3U8_TYPE_RESOLUTION = 2;

    /**
     * Starts as M3U8_TYPE_UNKNOWN, and only subclasses or same-package code can change it.
     */
    protected int mType;

    public int getType() {
        return mType;
    }
}
