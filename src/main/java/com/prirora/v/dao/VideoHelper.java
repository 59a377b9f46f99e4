/*
 * Opens the app's SQLite database and keeps one process-wide instance behind the synchronized
 * getInstance, which DbHelper calls. On a new database onCreate runs the Db CREATE strings for six
 * tables; the deprecated video and explore_history tables are not among them.
 */
package com.prirora.v.dao;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoHelper extends SQLiteOpenHelper {
    private static SQLiteOpenHelper helper;

    /**
     * The first caller's Context is kept; contexts passed later are ignored.
     */
    public static synchronized SQLiteOpenHelper getInstance(Context context){
        if(helper == null){
            helper = new VideoHelper(context);
        }
        return helper;
    }
    public VideoHelper(Context context) {
        // Version 113: a database already stored at a lower version goes to onUpgrade instead of
        // onCreate.
        this(context, Db.DATABASE_NAME, null, 113);
    }

    public VideoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public VideoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Db.User.CREATE_USER_TABLE);
        db.execSQL(Db.PraseOrCollect.CREATE_PRASE_OR_COLLECT);
        db.execSQL(Db.History.CREATE_HISTORY);
        db.execSQL(Db.HistoryVideoInformation.CREATE_INFORMATION);
        db.execSQL(Db.QueryHistory.CREATE_QUERY_HISTORY);
        db.execSQL(Db.Subscribe.CREATE_SUBSCRIBE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
