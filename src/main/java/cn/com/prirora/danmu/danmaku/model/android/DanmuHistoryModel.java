/*
 * Holds one page of comment history as plain nested beans: a message and a list of DataBean
 * entries, each wrapping a ContentBean that carries the text, its style, its sender and its
 * receiver. Values are put in through setters only, and the getters that give them back cover the
 * list, each entry's id, relative time and content, the content's style, sender and text, the
 * style's color and the sender's user id. Every scalar is a String except ContentBean's time, so
 * numeric values must be parsed by whoever reads them.
 */
package cn.com.prirora.danmu.danmaku.model.android;

import java.util.List;

/**
 * One page of the comment history ({@code Barrage/live_history}), filled by hand from its JSON in
 * DanmuHistoryHttpHandler.DanmuDataKey; field names are the JSON keys.
 */
public class DanmuHistoryModel {

    private String message;
    /**
     * Null until setData runs; getData returns this same list, so changes made through it show in
     * the model.
     */
    private List<DataBean> data;

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One history entry; its ids and times are kept exactly as the strings that were set.
     */
    public static class DataBean {
        private String create_time;
        private String room_id;
        private String isSensitive;
        private String barrage_content_id;
        private String user_id;
        /** Milliseconds from the programme's start. */
        private String relative_time;
        private ContentBean content;

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public void setIsSensitive(String isSensitive) {
            this.isSensitive = isSensitive;
        }

        public String getBarrage_content_id() {
            return barrage_content_id;
        }

        public void setBarrage_content_id(String barrage_content_id) {
            this.barrage_content_id = barrage_content_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Returned as set, so a caller that needs milliseconds parses the string itself.
         */
        public String getRelative_time() {
            return relative_time;
        }

        public void setRelative_time(String relative_time) {
            this.relative_time = relative_time;
        }

        /**
         * Returns the nested ContentBean, while ContentBean.getContent returns the comment's text
         * as a String.
         */
        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        /**
         * The comment itself; time is the only int field in the whole model.
         */
        public static class ContentBean {
            private int time;
            private StyleBean style;
            private SenderBean sender;
            private String room_id;
            private ReceiverBean receiver;
            private String content;

            public void setTime(int time) {
                this.time = time;
            }

            /**
             * Null when setStyle was never called.
             */
            public StyleBean getStyle() {
                return style;
            }

            public void setStyle(StyleBean style) {
                this.style = style;
            }

            public SenderBean getSender() {
                return sender;
            }

            public void setSender(SenderBean sender) {
                this.sender = sender;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public void setReceiver(ReceiverBean receiver) {
                this.receiver = receiver;
            }

            /**
             * The comment's text, as set.
             */
            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Font size and color are kept as the strings that were set; only the color can be
             * read back.
             */
            public static class StyleBean {
                private String fontSize;
                private String color;

                public void setFontSize(String fontSize) {
                    this.fontSize = fontSize;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }
            }

            /**
             * Of the sender, only the user id can be read back.
             */
            public static class SenderBean {
                private String nickname;
                private String user_id;
                private StyleBeanX style;

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public void setStyle(StyleBeanX style) {
                    this.style = style;
                }

                /**
                 * Same two fields as StyleBean, but a separate type, so a sender's style cannot be
                 * passed where a StyleBean is expected.
                 */
                public static class StyleBeanX {
                    private String fontSize;
                    private String color;

                    public void setFontSize(String fontSize) {
                        this.fontSize = fontSize;
                    }

                    public void setColor(String color) {
                        this.color = color;
                    }
                }
            }

            /**
             * Same shape as SenderBean, with setters only.
             */
            public static class ReceiverBean {
                private String nickname;
                private String user_id;
                private StyleBeanXX style;

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public void setStyle(StyleBeanXX style) {
                    this.style = style;
                }

                public static class StyleBeanXX {
                    private String fontSize;
                    private String color;

                    public void setFontSize(String fontSize) {
                        this.fontSize = fontSize;
                    }

                    public void setColor(String color) {
                        this.color = color;
                    }
                }
            }
        }
    }
}
