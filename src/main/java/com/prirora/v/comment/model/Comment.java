/*
 * Holds one page of comments as parsed from a response: a total and a cursor, both kept as
 * strings, and a list of ListBean entries. Each entry has the comment text, its id, its creation
 * time, its own cursor and a nested UserBean with the author's avatar, nickname and id. The outer
 * class has getters only, while the nested beans also have setters, so entries can be built or
 * changed in code.
 */
package com.prirora.v.comment.model;

import java.util.List;

public class Comment {
    /**
     * A String, so a reader that needs a number must parse it and handle text that does not parse.
     */
    private String total;
    private String cursor;
    private List<ListBean> list;

    public String getTotal() {
        return total;
    }

    public String getCursor() {
        return cursor;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String content;
        private String comment_id;
        private String create_time;
        /**
         * A per-entry cursor, separate from the page cursor above.
         */
        private String cursor;
        private UserBean user;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCursor() {
            return cursor;
        }

        public void setCursor(String cursor) {
            this.cursor = cursor;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Static, so a UserBean can be created without an enclosing entry.
         */
        public static class UserBean {
            private String avatar;
            private String nickname;
            private String user_id;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }
    }
}
