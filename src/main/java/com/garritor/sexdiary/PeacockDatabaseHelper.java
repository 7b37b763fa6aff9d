/*
 * Creates and seeds the SQLite database that stores items, their photos, a fixed catalog of event
 * kinds, dated events and the links between events and items. onCreate and onUpgrade both pass
 * through updatePeacockDatabase, which builds the tables on a fresh install and then rebuilds the
 * event catalog from string and image resource arrays. The protected insert and update helpers
 * each take an already open database, so the caller owns the connection and any transaction.
 */
package com.garritor.sexdiary;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class PeacockDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept so the catalog can be read from resources while the schema is being built, since
     * onCreate and onUpgrade receive only the database.
     */
    private Context context;
    private static final String DB_NAME = "peaCock";
    private static final int DB_VERSION = 1;

    public PeacockDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        updatePeacockDatabase(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updatePeacockDatabase(db, oldVersion, newVersion);
    }

    private void updatePeacockDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a fresh install reaches this block, because onCreate passes 0 as the old version.
        // Referenced tables are created before the tables that point to them.
        if (oldVersion < 1) {
            db.execSQL("CREATE TABLE ITEMS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ITEM_NAME TEXT, "
                    + "MEETING_DATE TEXT, "
                    + "MEETING_POINT TEXT, "
                    + "CONTACTS TEXT, "
                    + "NOTE TEXT);"
            );
            // The composite key allows one row per item and image URI, so inserting the same pair
            // twice makes the insert fail.
            db.execSQL("CREATE TABLE PHOTOS (ITEM_ID INTEGER, "
                    + "IMAGE_RESOURCE_URI TEXT, "
                    + "IMAGE_FULL_RESOURCE_URI TEXT, "
                    + "MAIN_PHOTO NUMERIC, "
                    + "CONSTRAINT ptotos_pkey PRIMARY KEY (ITEM_ID, IMAGE_RESOURCE_URI), "
                    + "FOREIGN KEY(ITEM_ID) REFERENCES ITEMS(_id));"
            );
            db.execSQL("CREATE TABLE CATALOG_EVENTS (_id INTEGER PRIMARY KEY, "
                    + "NAME_EVENT TEXT, "
                    + "IMAGE_ID_EVENT INTEGER);"
            );
            // The unique pair allows at most one event of each catalog kind per date string.
            db.execSQL("CREATE TABLE EVENTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DATE_EVENT TEXT, "
                    + "CODE_EVENT INTEGER, "
                    + "CALENDAR_CONTENT_URI TEXT, "
                    + "CONSTRAINT events_unique UNIQUE(DATE_EVENT, CODE_EVENT), "
                    + "FOREIGN KEY(CODE_EVENT) REFERENCES CATALOG_EVENTS(_id));"
            );
            // A link table that ties events to items, with at most one row per event and item
            // pair.
            db.execSQL("CREATE TABLE PARTNER_OF_EVENTS (EVENT_ID INTEGER, PARTNER_ID INTEGER, "
                    + "CONSTRAINT partner_of_events_pkey PRIMARY KEY (EVENT_ID, PARTNER_ID), "
                    + "FOREIGN KEY(EVENT_ID) REFERENCES EVENTS(_id), "
                    + "FOREIGN KEY(PARTNER_ID) REFERENCES ITEMS(_id));"
            );
        }

        // The catalog rows carry explicit ids, so the old rows must be cleared first or every
        // reinsert would hit an existing primary key and fail.
        db.delete("CATALOG_EVENTS", null, null);

        String[] array_of_names = Utility.receiveArrayStringFromResourcesStringArray(context, R.array.names_of_list_row);
        int[] array_of_images = Utility.receiveArrayIdFromResourcesArray(context, R.array.images_of_list_row);
        // The catalog _id is the array index, so position i in names_of_list_row is also catalog
        // id i. The images array must have at least as many entries as the names array.
        for( int i = 0; i < array_of_names.length; i++) {
            insertIntoCatalogEvents(db, i, array_of_names[i], array_of_images[i]);
        }
    }


    protected int insertIntoItems(SQLiteDatabase db, String name, String dateTime, String meetingPoint, String contact, String note) {
        ContentValues itemValues = new ContentValues();
        itemValues.put("ITEM_NAME", name);
        itemValues.put("MEETING_DATE", dateTime);
        itemValues.put("MEETING_POINT", meetingPoint);
        itemValues.put("CONTACTS", contact);
        itemValues.put("NOTE", note);
        // The row id from insert is narrowed to int, and it is -1 when the insert fails.
        return (int) db.insert("ITEMS", null, itemValues);
    }

    /**
     * Both URIs must be non-null because toString is called on each one. A duplicate item and URI
     * pair is not stored, and nothing reports that.
     */
    protected void insertIntoPhotos(SQLiteDatabase db, int id, Uri uri, Uri uri_full, int isMain) {
        ContentValues imageValues = new ContentValues();
        imageValues.put("ITEM_ID", id);
        imageValues.put("IMAGE_RESOURCE_URI", uri.toString());
        imageValues.put("IMAGE_FULL_RESOURCE_URI", uri_full.toString());
        imageValues.put("MAIN_PHOTO", isMain);
        db.insert("PHOTOS", null, imageValues);

    }

    protected void insertIntoCatalogEvents(SQLiteDatabase db, int id, String eventName, int imageId) {
        ContentValues itemValues = new ContentValues();
        // The id is given explicitly instead of autoincremented, which keeps it equal to the
        // resource array position.
        itemValues.put("_id", id);
        itemValues.put("NAME_EVENT", eventName);
        itemValues.put("IMAGE_ID_EVENT", imageId);
        db.insert("CATALOG_EVENTS",null,itemValues);

    }

    /**
     * Sets MAIN_PHOTO to isMain on the PHOTOS row of item id with this image URI.
     */
    protected void placeMainPhoto(SQLiteDatabase db, int id, String uri, int isMain) {
        ContentValues imageValues = new ContentValues();
        imageValues.put("MAIN_PHOTO", isMain);
        // The item id is passed as a string because selection arguments are strings. Rows whose
        // URI text does not match exactly are left unchanged.
        db.update("PHOTOS", imageValues, "ITEM_ID = ? AND IMAGE_RESOURCE_URI = ?", new String[] {Integer.toString(id), uri});
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

}
