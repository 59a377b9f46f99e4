package cn.com.prirora.mediaservice.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The clarities of one video, in order: tag (cif, sd, hd, fd, fhd), name, bandwidth and, once the
 * playlist is parsed, the stream url.
 */
public class ResolutionData {
    private final List<Resolution> mResolutionList = new ArrayList<Resolution>();

    /**
     * The order the player keeps the clarities in, lowest first.
     */
    public static List<String> getDefDescTagList() {
        return Arrays.asList("cif", "sd", "hd", "fd", "fhd");
    }

    public List<Resolution> getResolutionList() {
        return mResolutionList;
    }

    public List<String> getTagList() {
        List<String> tags = new ArrayList<String>();
        for (Resolution r : mResolutionList) {
            tags.add(r.getTag());
        }
        return tags;
    }

    /**
     * Returns null when no clarity has the tag.
     */
    public Resolution getResolutionWithTag(String tag) {
        for (Resolution r : mResolutionList) {
            if (r.getTag() != null && r.getTag().equals(tag)) {
                return r;
            }
        }
        return null;
    }

    public void addResolution(Resolution resolution) {
        mResolutionList.add(resolution);
    }

    public int getResolutionSize() {
        return mResolutionList.size();
    }

    public boolean isContainTag(String tag) {
        return getResolutionWithTag(tag) != null;
    }

    public static class Resolution {
        private String name;
        private String tag;
        private String url;
        private int bandWidth;

        public void setName(String name) {
            this.name = name;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setBandWidth(int bandWidth) {
            this.bandWidth = bandWidth;
        }

        public int getBandWidth() {
            return bandWidth;
        }
    }
}
