/*
 * A user's nickname and avatar as parsed from a response; read-only.
 */
package com.prirora.v.history.model;

public class UserInfo {
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
