/*
 * Read-only search answer with getters only. Contents come in image_text together with their
 * total, and publishers come in publisher along with a has_more flag, a name and
 * live_channel_show.
 */
package com.prirora.v.query.bean;

import java.util.List;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;

/**
 * The search result: matching contents and matching publishers.
 */
public class Query {
    private ImageTextBean image_text;
    private Publisher publisher;

    public ImageTextBean getImage_text() {
        return image_text;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    /**
     * The matching contents and their total count.
     */
    public static class ImageTextBean {
        private List<ContentBean> imageText;
        private int total;

        public List<ContentBean> getImageText() {
            return imageText;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * The matching publishers and the extra values sent with them.
     */
    public static class Publisher {
        private List<PublisherBean> publisher;
        private int has_more;
        private String name;
        private int live_channel_show;

        public List<PublisherBean> getPublisher() {
            return publisher;
        }

        public int getHas_more() {
            return has_more;
        }

        public String getName() {
            return name;
        }

        public int getLive_channel_show() {
            return live_channel_show;
        }
    }
}
