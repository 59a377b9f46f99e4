package com.cyroza.ecmall.push.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The ids of the pushed messages already shown, so that a message pushed again (offline pushes
 * after a new login) is not shown twice.
 */
public class PushHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "push_history";
    /** how many of the latest ids getPartPushHistory reads */
    private static final int PART = 200;

    public PushHistoryDao(Context context) {
        super(context, "push_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addPushHistory(String messageId) {
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The latest ids, newest first.
     */
    public synchronized ArrayList<String> getPartPushHistory() {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"message_id"}, null, null, null, null,
                "_id DESC", String.valueOf(PART));
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
