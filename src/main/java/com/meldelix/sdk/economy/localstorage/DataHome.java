package com.meldelix.sdk.economy.localstorage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldelix.sdk.economy.util.EconomyLog;

/**
 * Base of a local SQLite store: a subclass sets mDatabaseHelper; open() gives it mDatabase.
 */
abstract class DataHome {
    private static final String LOG_TAG = DataHome.class.getSimpleName();

    protected SQLiteOpenHelper mDatabaseHelper;
    protected SQLiteDatabase mDatabase;

    /**
     * Opens the database, creating or upgrading it first when needed.
     */
    public void open() {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {
        mDatabaseHelper.close();
        mDatabase = null;
    }

    static void createTable(SQLiteDatabase db, String tableName, String createTableStatement) {
        EconomyLog.d(LOG_TAG, "Creating table " + tableName);
        db.execSQL(createTableStatement);
    }

    static void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
