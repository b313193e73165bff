/*
 * Tracks, per voice message id, whether the message is still unread, in one SQLite table behind a
 * process-wide helper. getInstance keeps only the application context, so no Activity is held. It
 * is synchronized so that concurrent first calls build a single helper. Reads and writes run on
 * the caller's thread.
 */
package com.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: which voice messages have been played.
 */
public class YouYuanDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "youyuan.db";
    private static final String TABLE_AUDIO = "message_audio";

    private static YouYuanDb instance;

    /**
     * isMessageAudioUnread invokes this once, synchronously, before it returns.
     */
    public interface IGetDBCallBack<T> {
        void callBack(T result);
    }

    private YouYuanDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized YouYuanDb getInstance(Context context) {
        if (instance == null) {
            instance = new YouYuanDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making id the primary key is what lets CONFLICT_REPLACE overwrite an earlier row.
        db.execSQL("CREATE TABLE " + TABLE_AUDIO + " (id TEXT PRIMARY KEY, unread INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }

    public void setMessageAudioUnread(String id, boolean unread) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("unread", unread ? 1 : 0);
        // Replaces any earlier row, so marking an id unread and then read leaves one row with
        // unread 0.
        getWritableDatabase().insertWithOnConflict(TABLE_AUDIO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Hands the stored flag to the callback, false for a message that has none.
     */
    public void isMessageAudioUnread(String id, IGetDBCallBack<Boolean> callBack) {
        Cursor cursor = getReadableDatabase().query(TABLE_AUDIO, new String[]{"unread"}, "id = ?", new String[]{id},
                null, null, null);
        try {
            // With no row, moveToFirst returns false and the callback gets false; only a stored 1
            // gives true.
            callBack.callBack(cursor.moveToFirst() && cursor.getInt(0) == 1);
        } finally {
            cursor.close();
        }
    }
}
