/*
 * Names the app's SQLite database and, for each table, its column names and the CREATE TABLE text
 * that VideoHelper.onCreate runs. Each nested interface extends BaseColumns, so _id is the
 * autoincrement key in every table built here. Most tables also mark one column UNIQUE, and since
 * DbQuery writes with replace, a new row with an existing key takes the old row's place instead of
 * failing.
 */
package com.prirora.v.dao;

import android.provider.BaseColumns;

public interface Db {
    /**
     * Database file name handed to SQLiteOpenHelper; changing it opens a separate, empty database
     * and leaves the old file unread.
     */
    static final String DATABASE_NAME = "cn.com.prirora.video";
    /**
     * 视频基本信息表
     */
    @Deprecated
    interface VideoInformation extends BaseColumns {
        /**
         * CREATE_VIDEO_HOME_TABLE writes "video" literally rather than using this constant, so the
         * two must change together.
         */
        static final String VIDEO_HOME_INFOMATION = "video";
        static final String CONTENT_ID = "content_id";
        static final String TITLE = "title";
        static final String SUBTITLE = "subtitle";
        static final String TYPE = "type";
        static final String IMAGE = "image";
        static final String VIDEO_ID = "video_id";
        static final String VIDEO_TYPE = "video_type";
        static final String START_TIME = "start_time";
        static final String END_TIME = "end_time";
        static final String LENGTH = "length";
        static final String UPDATE_TIME = "update_time";
        /**
         * VideoHelper.onCreate does not run this, so a newly created database has no video table.
         */
        static final String CREATE_VIDEO_HOME_TABLE = "CREATE TABLE  " + "video " + "("
                + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + CONTENT_ID + " text UNIQUE, "
                + TITLE + " text, "
                + SUBTITLE + " text, "
                + TYPE + " text, "
                + IMAGE + " text, "
                + VIDEO_ID + " text, "
                + VIDEO_TYPE + " text, "
                + START_TIME + " text, "
                + END_TIME + " text, "
                + LENGTH + " text, "
                + UPDATE_TIME + " text "
                + ");";
    }

    interface History extends BaseColumns{
        static final String CONTENT_ID = "content_id";
        static final String VIDEO_ID = "video_id";
        static final String WEBSITE_ID = "website_id";
        static final String TYPE = "type";
        static final String HISTORY_TIME = "history_time";
        static final String UPDATE_TIME = "update_time";
        static final String CREATE_TIME = "create_time";

        /**
         * ADD_COLUMN spells this table name out literally instead of using the constant, so
         * renaming must touch both.
         */
        static final String HISTORY_TABLE_NAME = "histroy";

        /**
         * Adds the type column that CREATE_HISTORY leaves out; running it on a table that already
         * has type throws, since SQLite rejects a duplicate column.
         */
        static final String ADD_COLUMN = "ALTER TABLE  "+"histroy"+" ADD COLUMN "+"type"+" text";
        //视频观看历史纪录
        static final String CREATE_HISTORY = "CREATE TABLE "+HISTORY_TABLE_NAME+  " ("
        +BaseColumns._ID+" INTEGER NOT NULL PRIMARY KEY  AUTOINCREMENT, "
        +VIDEO_ID+" text, "
        +WEBSITE_ID+" text, "
        +HISTORY_TIME+" text, "
        +UPDATE_TIME+" text, "
        +CREATE_TIME+" text, "
        +CONTENT_ID+" text UNIQUE);";
    }

    /**
     * 视频信息表
     */
    interface HistoryVideoInformation extends BaseColumns {
        static final String CONTENT_ID = "content_id";
        static final String TITLE = "title";
        static final String SUBTITLE = "subtitle";
        static final String TYPE = "type";
        static final String IMAGE = "image";
        static final String VIDEO_ID = "video_id";
        static final String VIDEO_TYPE = "video_type";
        static final String START_TIME = "start_time";
        static final String END_TIME = "end_time";
        static final String LENGTH = "length";
        static final String UPDATE_TIME = "update_time";

        static final String VIDEO_TABLE_NAME = "video_information";

        /**
         * Here video_id, not content_id, is UNIQUE, so the table holds one row per video while
         * several rows may share a content_id.
         */
        static final String CREATE_INFORMATION = "CREATE TABLE " + VIDEO_TABLE_NAME + " ("
        + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
        + VIDEO_ID+" text UNIQUE, "
	    + CONTENT_ID + " text, "
		+ TITLE + " text, "
		+ SUBTITLE + " text, "
		+ TYPE + " text, "
		+ IMAGE + " text, "
		+ VIDEO_TYPE + " text, "
		+ START_TIME + " text, "
    	+ END_TIME + " text, "
		+ LENGTH + " text, "
        + UPDATE_TIME + " text "
		+ ");";
    }

    interface QueryHistory extends BaseColumns{
        static final String TEXT = "text";
        static final String UPDATE = "update_time";
        static final String QUERY_HISTORY = "query_history";
        /**
         * text is UNIQUE, so writing the same text again replaces its row, and with it
         * update_time, instead of adding a second one.
         */
        static final String CREATE_QUERY_HISTORY = "CREATE TABLE query_history (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, text text UNIQUE, update_time text);";
    }

    interface User extends BaseColumns{
        static final String USER_ID = "user_id";
        static final String NICKE_NAME = "nicke_name";
        static final String TOKEN = "token";
        static final String AVTAR = "avtar";

        static final String USER_TABLE_NAME = "user";
        /**
         * No column is UNIQUE, so a replace here only collides when the values carry an existing
         * _id; otherwise every write adds a row.
         */
        static final String CREATE_USER_TABLE = "CREATE TABLE  " + USER_TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + USER_ID + " text, "
                + NICKE_NAME + " text, "
                + TOKEN + " text,"
                + AVTAR + " text );";
    }

    interface PraseOrCollect extends BaseColumns{
        static final String CONTENT_ID = "content_id";
        static final String IS_PRASE = "is_prase";
        static final String IS_SUBSCRIBE = "is_subscribe";
        static final String IS_COLLECT = "is_collect";

        /**
         * The table name is spelled differently from the interface name, so SQL must use this
         * constant's value.
         */
        static final String PRASE_OR_COLLECT_TABLE_NAME = "parse_or_collect";
        /**
         * All three flags are text columns, so they are stored and read back as strings, one row
         * per content_id.
         */
        static final String CREATE_PRASE_OR_COLLECT = "CREATE TABLE " + PRASE_OR_COLLECT_TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + CONTENT_ID + " text UNIQUE, "
                + IS_PRASE + " text, "
                + IS_SUBSCRIBE + " text, "
                + IS_COLLECT + " text"
                + ");";
    }

    interface Subscribe extends BaseColumns{
        static final String PUBLISHER_ID = "publisher_id";
        static final String IS_SUBSCRIBE = "is_subscribe";
        /**
         * Maps to the followers column, which is typed text like the other two.
         */
        static final String FOLLOWERS_COUNT = "followers";

        static final String SUBSCRIBE = "subscribe";
        /**
         * publisher_id is UNIQUE, giving one row per publisher.
         */
        static final String CREATE_SUBSCRIBE = "CREATE TABLE subscribe (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, publisher_id text UNIQUE, is_subscribe text, followers text);";

    }



    @Deprecated
    interface ExploreHistory extends BaseColumns {
        static final String CONTENT_ID = "content_id";
        static final String EXPLORE_HISTORY = "explore_history";
        /**
         * VideoHelper.onCreate does not run this statement.
         */
        static final String CREATE_EXPLORE_HISTORY_TABLE = "CREATE TABLE " + "explore_history" + " ("
                + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + CONTENT_ID + " text UNIQUE"
                + ");";
    }
}
