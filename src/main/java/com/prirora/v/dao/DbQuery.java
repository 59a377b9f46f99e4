/*
 * Static SQLite calls made from DbHelper's worker thread. insert and delete wrap their work in a
 * transaction, and inserts use replace, so a row clashing on a UNIQUE column takes the old row's
 * place. The insert and delete calls catch failures and report them through the return value
 * instead of throwing, while query hands back an open Cursor the caller must close.
 */
package com.prirora.v.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

final class DbQuery {
    private DbQuery() {
    }

    static Cursor query(SQLiteDatabase database, String sql){
        return database.rawQuery(sql, null);
    }

    static long insert(SQLiteDatabase database, String table, ContentValues value) throws SQLException{
        long row = -1;
        database.beginTransaction();
        try{
            // replace returns the new row's id, or -1 when the write fails.
            row = database.replace(table, null, value);
            Log.d("WorkerHandler","row:"+row);
            database.setTransactionSuccessful();
            return row;
        }catch (SQLException e){
            return -1;
        }finally {
            database.endTransaction();
        }
    }

    static long insert(SQLiteDatabase database, String table, List<ContentValues> value){
        long row = -1;
        database.beginTransaction();
        try{
            // All rows share one transaction, committed only if the loop ends; the result is the
            // last row's id, e.g. three rows give the third one's id, and an empty list gives -1.
            for(ContentValues values : value){
                row = database.replace(table, null, values);
            }
            database.setTransactionSuccessful();
            return row;
        }catch (Exception e){
            return row;
        }finally {
            database.endTransaction();
        }
    }

    static long delete(SQLiteDatabase database, String table, String whereClause,String[] args){
        long row = -1;
        database.beginTransaction();
        try{
            row = database.delete(table, whereClause, args);
            database.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            database.endTransaction();
        }
        Log.d("DbQuery","row:"+row);
        return row;
    }

    static long update(SQLiteDatabase database,String table, ContentValues valuse , String where, String[] args){
        long row = -1;
        row = database.update(table, valuse, where, args);
        return row;
    }

    static void drop(SQLiteDatabase database, String table){
        // IF EXISTS makes dropping an absent table a no-op instead of an error.
        database.execSQL("DROP TABLE IF EXISTS "+table);
    }
}
