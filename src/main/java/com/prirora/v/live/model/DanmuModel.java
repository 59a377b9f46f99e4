/*
 * Models a chat message as nested read-only beans: the outer object holds the text and a sender
 * with user id, nickname and avatar.
 */
package com.prirora.v.live.model;

/**
 * A chat (bullet comment) message.
 */
public class DanmuModel {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    /**
     * A nested type of its own, distinct from com.prirora.v.model.ContentBean.
     */
    public static class ContentBean {
        private String content;
        private SenderBean sender;

        public String getContent() {
            return content;
        }

        public SenderBean getSender() {
            return sender;
        }

        public static class SenderBean {
            private String user_id;
            private String nickname;
            private String avatar;

            public String getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
