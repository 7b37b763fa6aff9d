/*
 * Stores calendar entries in a single SQLite table called "events", in a database named "calendar"
 * at schema version 1. The database file is opened lazily by the helper on the first read or
 * write. Queries go straight to the table. An insert notifies CONTENT_URI with the new id
 * appended, and a delete notifies the uri it was given, so observers registered on CONTENT_URI
 * with descendants see both. Updating is not supported, and no MIME type is reported.
 */
package com.garritor.extendedcalendarview;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Calendar entries, one row per day that has events. Days are Julian day numbers.
 */
public class CalendarProvider extends ContentProvider
{
    /**
     * Insert notifies a child of this uri (".../events/<id>"), so an observer must register with
     * descendants enabled to hear about new rows.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.garritor.extendedcalendarview.calendarprovider/events");

    private static final String TABLE = "events";

    private SQLiteOpenHelper databaseHelper;

    @Override
    public boolean onCreate()
    {
        databaseHelper = new CalendarDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The uri is not used here, and groupBy and having are always null. Selection, its
        // arguments, projection and sort order go to SQLite unchanged.
        return databaseHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    // Returns CONTENT_URI with the new row's id
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        long id = databaseHelper.getWritableDatabase().insert(TABLE, null, values);
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, id);
        // The calendar view redraws its marks on this
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    // Deletes the row whose id ends the uri
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // The passed selection and selectionArgs are ignored. Only the trailing id counts:
        // ".../events/7" deletes the row with _id 7, and the count is 0 if that row no longer
        // exists.
        int count = databaseHelper.getWritableDatabase().delete(TABLE, "_id = ?",
                new String[]{Long.toString(ContentUris.parseId(uri))});
        // Notifying the deleted row's own uri reaches observers of CONTENT_URI only when they
        // listen to descendants.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    /**
     * onCreate builds the table only when the database file does not exist yet.
     */
    private static class CalendarDatabaseHelper extends SQLiteOpenHelper
    {
        CalendarDatabaseHelper(Context context)
        {
            super(context, "calendar", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // With AUTOINCREMENT, deleted _id values are not handed out again. start_day and
            // end_day hold Julian day numbers, and the calendar view reads only start_day.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "color INTEGER, "
                    + "description TEXT, "
                    + "location TEXT, "
                    + "event TEXT, "
                    + "start_time INTEGER, "
                    + "start_day INTEGER, "
                    + "end_time INTEGER, "
                    + "end_day INTEGER);"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }
}
