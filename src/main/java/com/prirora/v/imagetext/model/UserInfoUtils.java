/*
 * Holds the user's avatar, nickname and id in one process-wide object, changed in place through
 * setters.
 */
package com.prirora.v.imagetext.model;

/**
 * The signed-in user's profile, kept for the process after the "is_login" answer.
 */
public class UserInfoUtils {
    /**
     * Created when the class loads; getInstance returns this same object every time, so fields are
     * null until set.
     */
    private static final UserInfoUtils INSTANCE = new UserInfoUtils();
    private String avatar;
    private String nickname;
    private String userid;

    public static UserInfoUtils getInstance() {
        return INSTANCE;
    }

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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
