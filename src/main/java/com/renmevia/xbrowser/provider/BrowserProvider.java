/*
 * Exposes the browser database through a ContentProvider in which every operation uses the uri's
 * last path segment directly as the table name. Each call goes to the DatabaseHelper singleton, so
 * DatabaseHelper.init must have run before the first request.
 */
package com.renmevia.xbrowser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.DatabaseHelper;

/**
 * The browser's tables, one uri each: the last path segment names the table.
 */
public class BrowserProvider extends ContentProvider {
    public static final String AUTHORITY = "com.x.webshuttle.provider";
    /**
     * The last segment "quick_access" selects the quick_access table; AddQuickAccessDialog inserts
     * through it.
     */
    public static final Uri QUICK_ACCESS_URI = Uri.parse("content://" + AUTHORITY + "/quick_access");
    public static final Uri APPS_URI = Uri.parse("content://" + AUTHORITY + "/apps");

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call gets its database from DatabaseHelper.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is applied.
        return DatabaseHelper.getInstance().getReadableDatabase()
                .query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = DatabaseHelper.getInstance().getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes null; otherwise the row id is
        // appended, so id 7 gives .../quick_access/7.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed.
        return DatabaseHelper.getInstance().getWritableDatabase()
                .update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return DatabaseHelper.getInstance().getWritableDatabase()
                .delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
