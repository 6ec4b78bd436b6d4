/*
 * Keeps the plugin's order records in one SQLite database, msdk_order.db, behind a single
 * process-wide helper made on first use. Callers pass a URI whose last path segment is taken as
 * the table name, and insert, query, delete and update each forward their arguments to the
 * matching SQLiteDatabase call on that table. The only table created is table_orderID, built when
 * the database file is first opened.
 */
package com.tellerex.idreamsky.plugin.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The plugin's order store, reached directly (getInstance) rather than through a ContentResolver.
 * A URI's last segment names the table: table_orderID (_id, orderid, paymethod) holds the orders
 * whose pay confirmation failed.
 */
public class MSDKContentProvider extends SQLiteOpenHelper {

    private static MSDKContentProvider sInstance;

    private MSDKContentProvider(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "msdk_order.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls build one helper; the application context is
     * kept so the singleton does not hold on to whichever activity or service asked first.
     */
    public static synchronized MSDKContentProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MSDKContentProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_orderID (_id INTEGER PRIMARY KEY AUTOINCREMENT, orderid TEXT, paymethod INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the caller's URI; SQLiteDatabase.insert returns -1 when
        // the row cannot be written, which gives a URI ending in /-1.
        return ContentUris.withAppendedId(uri, getWritableDatabase().insert(uri.getLastPathSegment(), null, values));
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No GROUP BY or HAVING is applied; the caller's selection and its ? arguments go to
        // SQLite unchanged.
        return getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }
}
