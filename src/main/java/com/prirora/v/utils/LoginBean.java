package com.prirora.v.utils;

import android.content.ContentValues;

/**
 * The signed-in user's profile from the "is_login" request, and the row of the local user table.
 */
public class LoginBean {
    private String avatar;
    private String nickname;
    private String user_id;

    public static ContentValues createValues(String user_id, String token) {
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("token", token);
        return values;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_id() {
        return user_id;
    }
}
