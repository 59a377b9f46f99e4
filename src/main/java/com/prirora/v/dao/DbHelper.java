/*
 * Runs database work off the caller's thread. Each public method packs its arguments into a
 * WorkerArgs, posts it as a Message to a WorkerHandler on one shared HandlerThread and returns at
 * once. handleMessage then opens the database through the VideoHelper singleton, runs the matching
 * DbQuery call and reports to the optional DbCallback on that worker thread. An instance is made
 * with Builder and registered through initialize so getInstance can return it; before that
 * getInstance returns null.
 */
package com.prirora.v.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

public final class DbHelper {
    private final String TAG = DbHelper.class.getSimpleName();
    /**
     * Message.what codes that handleMessage switches on to choose the DbQuery call for a request.
     */
    private static final int EVENT_ARG_QUERY = 1;
    private static final int EVENT_ARG_INSERT = 2;
    private static final int EVENT_ARG_UPDATE = 3;
    private static final int EVENT_ARG_DELETE = 4;
    private static final int EVENT_ARG_DROP = 5;

    private static final int DEFATULT_RETRY_COUNT = 3;

    private int retryCount = 0;
    /**
     * Static and made once under the class lock, so every DbHelper posts to the same thread and
     * requests from all of them run one at a time in posting order.
     */
    private static Looper sLooper = null;
    private SQLiteOpenHelper openHelper;


    /**
     * The shared instance; null until initialize is called, and a later initialize replaces it.
     */
    private static DbHelper helper;
    private final Handler mWorkerThreadHandler;

    /**
     * Holds only a Context; each build call makes a new DbHelper, though every one shares the
     * worker looper and the VideoHelper singleton.
     */
    public static class Builder {

        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public DbHelper build(){
            return new DbHelper(context);
        }

    }

    private DbHelper(Context context) {
        // Locking on the class keeps two first constructions from each starting a HandlerThread;
        // getLooper blocks until the thread's looper is ready.
        synchronized (DbHelper.class) {
            if (sLooper == null) {
                final HandlerThread thread = new HandlerThread("DbHelper");
                thread.start();
                sLooper = thread.getLooper();
            }
            openHelper = VideoHelper.getInstance(context);
            mWorkerThreadHandler = createHandler(sLooper);
        }
    }

    public static void initialize(DbHelper helper) {
        DbHelper.helper = helper;
    }

    private Handler createHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    public static DbHelper getInstance() {
        return helper;
    }

    /**
     * Called only from handleMessage, so the first open of the database, including onCreate,
     * happens on the worker thread.
     */
    private SQLiteDatabase getWriteDatabase() {
        if (openHelper == null) {
            throw new NullPointerException("open helper must not null");
        }
        return openHelper.getWritableDatabase();
    }

    private SQLiteDatabase getReadDatabase() {
        if (openHelper == null) {
            throw new NullPointerException("open helper must not null");
        }
        return openHelper.getReadableDatabase();
    }


    public void insert( String table, ContentValues values){
        insert( table, values, null );
    }

    /**
     * Returns before the write; the callback later gets the row id from replace, or -1 when
     * DbQuery catches a failed write.
     */
    public void insert( String table,  ContentValues value, DbCallback<Long> callback ) {
        final WorkerArgs<Long> args = new WorkerArgs<>();
        args.table = table;
        args.values = value;
        args.callback = callback;
        Message msg = mWorkerThreadHandler.obtainMessage();
        msg.what = EVENT_ARG_INSERT;
        msg.obj = args;
        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * handleMessage takes the list path only for a non-empty list; a null or empty list falls back
     * to the single-row path with values unset.
     */
    public void insert(String table, List<ContentValues> value, DbCallback<Long> callback){
        final WorkerArgs<Long> arg = new WorkerArgs<>();
        arg.table = table;
        arg.callback = callback;
        arg.valueList = value;
        Message msg = mWorkerThreadHandler.obtainMessage();
        msg.what = EVENT_ARG_INSERT;
        msg.obj = arg;
        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * sql runs as given with no bind arguments. The Cursor passed to onQuery stays open and the
     * callback must close it; with no callback it is closed right away.
     */
    public void query(String sql, DbCallback<Cursor> callback ){
        final WorkerArgs<Cursor> arg = new WorkerArgs<>();
        arg.query = sql;
        arg.callback = callback;
        Message msg = mWorkerThreadHandler.obtainMessage();
        msg.what = EVENT_ARG_QUERY;
        msg.obj = arg;
        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * A null where and args remove every row, which deleteAll relies on; the callback gets the
     * count from delete, or -1 when DbQuery catches an error.
     */
    public void delete(String table, String whereCaluse, String[] args, DbCallback<Long> callback){
        final WorkerArgs<Long> arg = new WorkerArgs<>();
        arg.table = table;
        arg.callback = callback;
        arg.where = whereCaluse;
        arg.whereargs = args;
        final Message msg = mWorkerThreadHandler.obtainMessage();
        msg.what = EVENT_ARG_DELETE;
        msg.obj = arg;
        mWorkerThreadHandler.sendMessage(msg);
    }

    public void delete(String table, String whereCaluse, String[] args){
        delete(table, whereCaluse, args, null);
    }
    public void deleteAll(String table){
        deleteAll(table, null);
    }
    public void deleteAll(String table, DbCallback<Long> callback){
        delete(table, null, null, callback);
    }
    /**
     * Queued like the other calls, so work queued before it runs on the table first.
     */
    public void drop(String table){
        // No callback: a failed drop is only logged on the worker thread.
        final WorkerArgs arg = new WorkerArgs();
        arg.table = table;
        Message msg = mWorkerThreadHandler.obtainMessage();
        msg.what = EVENT_ARG_DROP;
        msg.obj = arg;
        mWorkerThreadHandler.sendMessage(msg);
    }

    protected class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message this class posts carries a WorkerArgs, so the cast holds for each
            // event.
            WorkerArgs args = (WorkerArgs) msg.obj;
            int event = msg.what;
            switch (event) {
                case EVENT_ARG_QUERY:
                    Cursor cursor = null;
                    try {
                        cursor = DbQuery.query(getReadDatabase(), args.query);
                        if (cursor != null) {
                            // getCount makes the cursor run the query now, on the worker thread,
                            // so an execution error is caught below instead of surfacing where the
                            // callback reads it.
                            cursor.getCount();
                            if(args.callback != null){
                                args.callback.onQuery(cursor);
                            } else {
                                cursor.close();
                            }
                        } else {
                            // A null cursor is still reported, as an SQLiteException, so the
                            // callback hears back in this case too.
                            if (args.callback != null) {
                                args.callback.onError(new SQLiteException("query fail"));
                            }
                        }
                    } catch (Exception e) {
                        // Also reached if onQuery itself throws; the cursor already handed over is
                        // then closed and onError follows.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if(args.callback != null){
                            args.callback.onError(e);
                        }
                    }
                    break;
                case EVENT_ARG_INSERT: {
                    long row;
                    try{
                        // A non-empty list wins over values; for a single-row insert the list is
                        // null, so values is used.
                        if(args.valueList != null && args.valueList.size()>0) {
                            row = DbQuery.insert(getWriteDatabase(), args.table, args.valueList);
                        }else{
                            row = DbQuery.insert(getWriteDatabase(), args.table, args.values);
                        }
                    }catch (SQLException e){
                        if(args.callback != null){
                            args.callback.onError(e);
                        }
                        break;
                    }
                    if(args.callback != null){
                        args.callback.onQuery(row);
                    }
                    break;
                }
                case EVENT_ARG_UPDATE: {
                    long row;
                    try {
                        row = DbQuery.insert(getWriteDatabase(), args.table, args.values);
                    } catch (SQLException e) {
                        if (args.callback != null) {
                            args.callback.onError(e);
                        }
                        break;
                    }
                    if (args.callback != null) {
                        args.callback.onQuery(row);
                    }
                    break;
                }
                case EVENT_ARG_DELETE:
                    try {
                        Log.d("WorkerHandler","EVENT_ARG_DELETE");
                        // DbQuery.delete catches its own errors and returns -1, so a failed delete
                        // reaches onQuery with -1, not onError.
                        long r = DbQuery.delete(getWriteDatabase(), args.table, args.where, args.whereargs);
                     if(args.callback != null){
                            args.callback.onQuery(r);
                        }
                    } catch (SQLException e) {
                        if(args.callback != null){
                            args.callback.onError(e);
                        }
                    }
                    break;
                case EVENT_ARG_DROP:

                    try{
                        DbQuery.drop(getWriteDatabase(), args.table);
                    }catch (SQLException e){
                        Log.d("WorkerHandler","e:"+e);

                    }

                    return;
                default:
                    break;
            }
        }
    }
    /**
     * One mutable bag for every event; each public method fills only the fields its case reads and
     * leaves the rest null.
     */
    protected static final class WorkerArgs<T> {
        public String table;
        public String query;
        public String where;
        public String name;
        public String[] whereargs;
        public ContentValues values;
        public DbCallback<T> callback;
        public List<ContentValues> valueList;
    }
}
