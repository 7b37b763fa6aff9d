/*
 * Static helpers that read and write the app's SQLite tables ITEMS, PHOTOS, EVENTS,
 * PARTNER_OF_EVENTS and CATALOG_EVENTS through PeacockDatabaseHelper, and shape the rows into
 * lists, arrays and graph points for the screens. Each method builds its own helper and opens the
 * database in try-with-resources, so no connection is held between calls and callers need no setup
 * or call order. On SQLiteException most methods show a short toast, log the stack trace and
 * return their starting value (an empty list, null, false, 0 or -1). Several methods build on
 * others: the name, id and photo arrays reuse receiveArrayListFromItemsSortById, photo tiles call
 * receiveMainImageById per item, and the event list and history read the catalog through
 * receiveArrayListOfRecordFromCatalogEvents. The graph methods turn EVENTS rows into DataPoint
 * arrays, one point per event code or one per day of a date range, parsing date text with
 * receiveCalendarFromStringDate.
 */
package com.garritor.sexdiary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

// Класс расположения методов доступа к БД
public class DatabaseAssistant {

    // Создание массива записей из таблицы ITEMS, сортировка по id
    protected static ArrayList<RecordInfoBoy> receiveArrayListFromItemsSortById(Context context)
    {
        // The list starts empty and is returned as it is when the query fails, so callers get zero
        // rows rather than null.
        ArrayList<RecordInfoBoy> itemArray = new ArrayList<RecordInfoBoy>();

        // A new helper per call; try-with-resources on the database below closes the connection on
        // every exit path, so nothing carries over between calls.
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // All rows with no filter, ordered by _id ascending; the column order in this
            // projection fixes the cursor indexes 0 to 5 read below.
            Cursor cursor = db.query("ITEMS",
                    new String[] { "_id", "ITEM_NAME", "MEETING_DATE", "MEETING_POINT", "CONTACTS", "NOTE"},
                    null, null, null, null, "_id");
            // Each row becomes one RecordInfoBoy, with its fields taken in projection order: id,
            // name, meeting date, meeting point, contacts and note.
            while (cursor.moveToNext()) {
                Integer idItem = cursor.getInt(0);
                String itemName = cursor.getString(1);
                String meetingDate = cursor.getString(2);
                String meetingPoint = cursor.getString(3);
                String contacts = cursor.getString(4);
                String note = cursor.getString(5);
                RecordInfoBoy recordInfoBoy = new RecordInfoBoy(idItem, itemName, meetingDate, meetingPoint, contacts, note);

                itemArray.add(recordInfoBoy);
            }
            cursor.close();
        } catch (SQLiteException e) {
            // If the exception comes during the loop, the rows already added stay in the list, so
            // a partial list can be returned after the toast.
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            // Only the stack trace elements are written to the log, joined as text by
            // Arrays.toString; the exception message is not included.
            Log.e("DatabaseAssistant", "receiveArrayListFromItems" + Arrays.toString(e.getStackTrace()));
        }
        return itemArray;
    }

    // Создание массива имен из массива записей из таблицы ITEMS, сортировка по id
    protected static String[] receiveArrayNamesFromItemsSortById(Context context) {
        // This reads the whole ITEMS table again. Because the order is by _id, index i here
        // matches index i of receiveArrayIdsFromItemsSortById and receiveArrayAllMainPhotos, as
        // long as the table does not change between those calls.
        ArrayList<RecordInfoBoy> recordInfoBoyArrayList = DatabaseAssistant.receiveArrayListFromItemsSortById(context);
        // The array is sized by the row count, so an empty table or a failed read gives a
        // zero-length array, not null.
        String[] namesAllBoy = new String[recordInfoBoyArrayList.size()];

        for (int i = 0; i < recordInfoBoyArrayList.size(); i++) {
            namesAllBoy[i] = recordInfoBoyArrayList.get(i).getItemName();
        }
        return namesAllBoy;
    }

    // Создание массива id из массива записей из таблицы ITEMS, сортировка по id
    protected static int[] receiveArrayIdsFromItemsSortById(Context context) {
        // The ids come in ascending _id order; for example, rows with _id 3, 7 and 9 give {3, 7,
        // 9}, aligned with the names array built the same way.
        ArrayList<RecordInfoBoy> recordInfoBoyArrayList = DatabaseAssistant.receiveArrayListFromItemsSortById(context);
        int[] idsAllBoy = new int[recordInfoBoyArrayList.size()];

        for (int i = 0; i < recordInfoBoyArrayList.size(); i++) {
            idsAllBoy[i] = recordInfoBoyArrayList.get(i).getId();
        }

        return idsAllBoy;
    }


    // Создание массива главных фотографий всех анкет из таблицы PHOTOS по массиву записей из таблицы ITEMS
    // Сортировка по id
    protected static Uri[] receiveArrayAllMainPhotos(Context context) {
        // One query reads the items, then receiveMainImageById runs one more query per item, so
        // the cost grows with the number of items.
        ArrayList<RecordInfoBoy> recordInfoBoyArrayList = DatabaseAssistant.receiveArrayListFromItemsSortById(context);

        Uri[] uriFirstAllPhotosArray = new Uri[recordInfoBoyArrayList.size()];

        for(int i = 0; i < recordInfoBoyArrayList.size(); i++) {
            // An element stays null for any item that has no PHOTOS row with MAIN_PHOTO = 1.
            uriFirstAllPhotosArray[i] = DatabaseAssistant.receiveMainImageById(context, recordInfoBoyArrayList.get(i).getId());
        }

        return uriFirstAllPhotosArray;
    }

    // Получение главной фотографии по id анкеты из таблицы PHOTOS
    protected static Uri receiveMainImageById(Context context, int idItem) {

        Log.i("DatabaseAssistant", "receiveMainImageById. idItem = " + idItem);

        // null is the result both when the item has no main photo and when the query fails;
        // callers see no difference between the two.
        Uri uri = null;

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // Only rows flagged MAIN_PHOTO = 1 for this item match. If there are several, the
            // descending order on the URI text means the greatest string is taken.
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_RESOURCE_URI" },
                    "ITEM_ID = ? AND MAIN_PHOTO = 1",
                    new String[] { Integer.toString(idItem) }, null, null, "IMAGE_RESOURCE_URI DESC");
            // Only the first row is read; any further main rows are ignored.
            if (cursor.moveToNext()) {
                uri = Uri.parse(cursor.getString(0));
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant","receiveFirstImageByIdItem" + Arrays.toString(e.getStackTrace()));
        }
        return uri;
    }

    // Получение первой попавшейся неглавной фотографии по id анкеты из таблицы PHOTOS
    protected static Uri receiveFirstImageNonMainById(Context context, int idItem) {

        Log.i("DatabaseAssistant", "receiveMainImageById. idItem = " + idItem);

        Uri uri = null;
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // The same query as the main-photo lookup but with MAIN_PHOTO = 0; the same descending
            // text order decides which non-main photo counts as first.
            Cursor cursor = db.query("PHOTOS", new String[]{"IMAGE_RESOURCE_URI"},
                    "ITEM_ID = ? AND MAIN_PHOTO = 0",
                    new String[]{Integer.toString(idItem)}, null, null, "IMAGE_RESOURCE_URI DESC");
            // The break means the loop reads at most one row, just as an if would. uri stays null
            // when the item has only main photos or none at all.
            while (cursor.moveToNext()) {
                uri = Uri.parse(cursor.getString(0));
                break;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant","receiveFirstImageById" + Arrays.toString(e.getStackTrace()));
        }
        return uri;
    }

    // Проверка наличия существования главной фотографии по id анкеты и по адресу фото из таблицы PHOTOS
    protected static boolean isMainImageById(Context context, int idItem, String imageUri) {

        Log.i("DatabaseAssistant", "receiveMainImageById. idItem = " + idItem);

        // false is returned both when no row matches and when the query fails.
        boolean mainExist = false;

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // The filter matches item and URI only, not MAIN_PHOTO, so the result is true whenever
            // the item has a photo row with this exact URI text, whether it is flagged as main or
            // not.
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_RESOURCE_URI" },
                    "ITEM_ID = ? AND IMAGE_RESOURCE_URI = ?",
                    new String[] { Integer.toString(idItem), imageUri}, null, null, "IMAGE_RESOURCE_URI DESC");
            if (cursor.moveToNext()) {
                mainExist = true;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant","isMainImageById" + Arrays.toString(e.getStackTrace()));
        }
        return mainExist;
    }

    // Обновление главной фотографии по id анкеты и по адресу фото из таблицы PHOTOS
    protected static void updateMainImageById(Context context, int idItem, Uri uri) {

        // uri.toString() runs before the try, so a null uri throws NullPointerException here,
        // outside the SQLiteException handler.
        String imageUri = uri.toString();

        Log.i("DatabaseAssistant", "receiveMainImageById. idItem = " + idItem);

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // Every photo row of the item is read with no MAIN_PHOTO filter, so each one is passed
            // to placeMainPhoto below.
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_RESOURCE_URI" },
                    "ITEM_ID = ?",
                    new String[] { Integer.toString(idItem) }, null, null, "IMAGE_RESOURCE_URI DESC");
            while (cursor.moveToNext()) {
                String recordImageUri = cursor.getString(0);
                // An exact string comparison decides the flag. With rows A, B and C and uri equal
                // to B, placeMainPhoto gets A with 0, B with 1 and C with 0. If no row matches,
                // every row gets 0.
                if (recordImageUri.equals(imageUri)) {
                    // placeMainPhoto receives this same open db, so its work runs on this
                    // connection while the cursor is still being read.
                    peacockDatabaseHelper.placeMainPhoto(db, idItem, recordImageUri, 1);
                } else {
                    peacockDatabaseHelper.placeMainPhoto(db, idItem, recordImageUri, 0);
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant","updateMainImageById" + Arrays.toString(e.getStackTrace()));
        }
    }

    // Удаление фотографии по id анкеты и адресу фото из таблицы PHOTOS
    protected static void deleteImageByIdBoyAndImageUri(Context context, int idItem, String imageUri) {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // Every row of this item with this thumbnail URI is removed. Rows of other items that
            // hold the same URI stay, and isUsedImageInAnotherBoy can be used to find them.
            db.delete("PHOTOS",
                    "ITEM_ID = ? AND IMAGE_RESOURCE_URI = ?", new String[] {Integer.toString(idItem), imageUri});
        } catch (SQLiteException e) {
            // This handler shows a literal English text instead of the string resource, and it
            // writes no log entry.
            Toast toast = Toast.makeText(context,"Database unavailable", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // Количество записей по идентификатору анкеты в таблице PHOTOS
    protected static int receiveCountImagesByIdBoy(Context context, int idItem) {

        // This stays 0 when the query fails, which is the same value as for an item with no
        // photos.
        int countAllImagesByIdBoy = 0;

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_RESOURCE_URI" },
                    "ITEM_ID = ?",
                    new String[]{Integer.toString(idItem)}, null, null, "IMAGE_RESOURCE_URI");
            // getCount gives the number of matching rows; the ORDER BY has no effect on it.
            countAllImagesByIdBoy = cursor.getCount();
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, "Database unavailable", Toast.LENGTH_SHORT);
            toast.show();
        }
        return countAllImagesByIdBoy;
    }

    // Проверка, используется ли картинка в других анкетах
    protected static boolean isUsedImageInAnotherBoy(Context context, int idItem, Uri uri) {
        boolean imageIsUsed = false;

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // ITEM_ID != ? excludes the given item, so its own rows never count. A single row of
            // any other item with the same URI text is enough to return true.
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_RESOURCE_URI" },
                    "ITEM_ID != ? AND IMAGE_RESOURCE_URI = ?",
                    new String[] { Integer.toString(idItem), uri.toString() }, null, null, "IMAGE_RESOURCE_URI");
            if (cursor.moveToNext()) {
                imageIsUsed = true;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, "Database unavailable", Toast.LENGTH_SHORT);
            toast.show();
        }
        return imageIsUsed;
    }

    // Чтение записи по id анкеты из таблицы ITEMS
    protected static RecordInfoBoy receiveRecordItemFromItems(Context context, int idItem)
    {
        // This default-constructed record is returned unchanged when no row has this _id or when
        // the query fails.
        RecordInfoBoy recordInfoBoy = new RecordInfoBoy();

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // The filter on _id selects the rows with that id, and only the first of them is read
            // into the result.
            Cursor cursor = db.query("ITEMS",
                    new String[] { "_id", "ITEM_NAME", "MEETING_DATE", "MEETING_POINT", "CONTACTS", "NOTE"},
                    "_id = ?", new String[] { Integer.toString(idItem)}, null, null, "_id");
            if (cursor.moveToNext()) {
                Integer id = cursor.getInt(0);
                String itemName = cursor.getString(1);
                String meetingDate = cursor.getString(2);
                String meetingPoint = cursor.getString(3);
                String contacts = cursor.getString(4);
                String note = cursor.getString(5);
                recordInfoBoy = new RecordInfoBoy(id, itemName, meetingDate, meetingPoint, contacts, note);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveRecordItemFromItems" + Arrays.toString(e.getStackTrace()));
        }
        return recordInfoBoy;
    }

    // Получение массива всех фото по идентификатору анкеты из столбца IMAGE_RESOURCE_URI таблицы PHOTOS
    protected static Uri[] receiveArrayImagesById(Context context, int idItem)
    {
        // Unlike the list readers, this result stays null when the database throws. A successful
        // query with no photos gives a zero-length array, so callers have to handle both null and
        // empty.
        Uri[] imageUri = null;

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_RESOURCE_URI" },
                    "ITEM_ID = ?",
                    new String[]{Integer.toString(idItem)}, null, null, "IMAGE_RESOURCE_URI DESC");
            // The array is sized from getCount before the loop, so i never runs past its end.
            imageUri = new Uri[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                // Thumbnails come in descending URI text order, the same order used by the
                // full-size reader and the per-item tile list.
                imageUri[i] = Uri.parse(cursor.getString(0));

                Log.i("DatabaseAssistant", String.format("receiveArrayImagesById. imageUri[%d] = %s", i, imageUri[i]));

                i++;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayImagesById." + Arrays.toString(e.getStackTrace()));
        }
        return imageUri;
    }

    // Получение массива полных изображений из таблицы PHOTOS по идентификатору анкеты
    protected static Uri[] receiveArrayFullImagesById(Context context, int idItem)
    {
        // As with the thumbnail array, null is returned on failure and a zero-length array when
        // the item has no photos.
        Uri[] imageFullUri = null;

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // The query reads the full-size column but orders by the thumbnail column. That way
            // element i here belongs to the same photo row as element i from
            // receiveArrayImagesById for the same item.
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_FULL_RESOURCE_URI" },
                    "ITEM_ID = ?",
                    new String[]{Integer.toString(idItem)}, null, null, "IMAGE_RESOURCE_URI DESC");
            imageFullUri = new Uri[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                imageFullUri[i] = Uri.parse(cursor.getString(0));

                Log.i("DatabaseAssistant", String.format("receiveArrayFullImagesById. imageUri[%d] = %s", i, imageFullUri[i]));

                i++;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayImagesById." + Arrays.toString(e.getStackTrace()));
        }
        return imageFullUri;
    }

    // Вставка адреса фотографий в таблицу PHOTOS
    protected static void insertIntoPhotosById(Context context, int idItem, Uri imageUriMini, Uri uriFull, int mainPhoto)
    {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        // A writable connection is opened because this method inserts a row.
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // These are the four columns of one photo row. mainPhoto is stored as given and the
            // item's other rows are not touched, so storing 1 leaves any existing main row flagged
            // as well; updateMainImageById is what rewrites every flag of an item.
            ContentValues photoValues = new ContentValues();
            photoValues.put("ITEM_ID", idItem);
            photoValues.put("IMAGE_RESOURCE_URI", imageUriMini.toString());
            photoValues.put("IMAGE_FULL_RESOURCE_URI", uriFull.toString());
            photoValues.put("MAIN_PHOTO", mainPhoto);
            // The row id that insert returns is discarded. SQLiteDatabase.insert reports a failed
            // insert by returning -1 rather than throwing, so such a failure shows no toast here.
            db.insert("PHOTOS", null, photoValues);
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "insertIntoPhotosById." + Arrays.toString(e.getStackTrace()));
        }
    }

    // Проверка наличия фото-заглушки по id анкеты в таблице PHOTOS
    public static boolean existsDefaultPhotoById(Context context, int idItem)
    {
        boolean photoExists = false;
        // The placeholder is matched by the URI text that Utility.receiveResourceUri returns for
        // R.drawable.default_photo. deleteDefaultPhotoById builds the same string, so both methods
        // compare against the same value.
        String imageUri = Utility.receiveResourceUri(context,R.drawable.default_photo).toString();

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getReadableDatabase()) {
            // A thumbnail URI equal to the placeholder text for this item is enough; MAIN_PHOTO is
            // not part of the filter.
            Cursor cursor = db.query(
                    "PHOTOS",
                    new String[] { "IMAGE_RESOURCE_URI" },
                    "ITEM_ID = ? AND IMAGE_RESOURCE_URI = ?",
                    new String[]{Integer.toString(idItem), imageUri}, null, null, "IMAGE_RESOURCE_URI");
            if (cursor.moveToNext()) {
                photoExists = true;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, "Database unavailable", Toast.LENGTH_SHORT);
            toast.show();
        }
        return photoExists;
    }

    // Удаление фото-заглушки по id анкеты из таблицы PHOTOS
    public static void deleteDefaultPhotoById(Context context, int idItem, Uri uri)
    {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // The delete removes every row of this item whose thumbnail URI equals the placeholder
            // text; the item's other photos stay.
            String imageUri = Utility.receiveResourceUri(context, R.drawable.default_photo).toString();
            db.delete("PHOTOS",
                    "ITEM_ID = ? AND IMAGE_RESOURCE_URI = ?", new String[] {Integer.toString(idItem), imageUri});
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "deleteDefaultPhotoById." + Arrays.toString(e.getStackTrace()));
        }
    }

    // Сохранение данных анкеты в таблице ITEMS
    public static void saveItemToDatabase(Context context, int idItem, RecordInfoBoy recordInfoBoy)
    {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        // recordInfoBoy is formatted with %s, which uses its toString for the log line.
        Log.i("DatabaseAssistant", String.format("saveItemToDatabase. recordInfoBoy = %s", recordInfoBoy));
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // Only these five columns are written. The row to change is chosen by idItem in the
            // WHERE clause, so its _id stays the same.
            ContentValues itemValues = new ContentValues();
            itemValues.put("ITEM_NAME", recordInfoBoy.getItemName());
            itemValues.put("MEETING_DATE", recordInfoBoy.getMeetingDate());
            itemValues.put("MEETING_POINT", recordInfoBoy.getMeetingPoint());
            itemValues.put("CONTACTS", recordInfoBoy.getContacts());
            itemValues.put("NOTE", recordInfoBoy.getNote());
            // update changes existing rows only. When no row has this _id, nothing is written and
            // no new row is created.
            db.update("ITEMS", itemValues, "_id = ?", new String[] {Integer.toString(idItem)});
        } catch (SQLiteException e) {
            // Unlike most methods here, a failure in this one is only logged and shows no toast.
            Log.e("DatabaseAssistant", "saveItemToDatabase." + Arrays.toString(e.getStackTrace()));
        }
    }

    // Удаление события в таблицах EVENTS и PARTNER_OF_EVENTS
    protected static void deleteFromEvents(Context context, String dateEvent, int codeEvent)
    {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // This looks up the event of this type on this exact date text, and only the first
            // matching row is handled.
            Cursor cursor = db.query("EVENTS",
                    new String[] { "_id" }, "DATE_EVENT = ? AND CODE_EVENT = ?",
                    new String[]{dateEvent, Integer.toString(codeEvent)}, null, null, null);
            if (cursor.moveToNext()) {
                Integer idEvent = cursor.getInt(0);
                // Partner links are deleted before the event row, so no PARTNER_OF_EVENTS row is
                // left holding the id of an event that is gone.
                db.delete("PARTNER_OF_EVENTS", "EVENT_ID = ?", new String[] { Integer.toString(idEvent) });
                db.delete("EVENTS", "_id = ?", new String[] { Integer.toString(idEvent) });
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "deleteFromEvents." + Arrays.toString(e.getStackTrace()));
        }
    }

    // Добавление события в таблицу EVENTS
    protected static int insertIntoEvents(Context context, String dateEvent, int codeEvent)
    {
        // -1 stays the result when opening the database throws. SQLiteDatabase.insert also returns
        // -1 when the insert fails, so callers test one value for both cases.
        int id = -1;
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            ContentValues eventValues = new ContentValues();
            // There is no check here for an existing event with the same date and code; calling
            // this twice adds a second row.
            eventValues.put("DATE_EVENT", dateEvent);
            eventValues.put("CODE_EVENT", codeEvent);
            // insert returns the new row id as a long. The cast keeps the low 32 bits, which equal
            // the id while ids stay within int range.
            id = (int) db.insert("EVENTS", null, eventValues);
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "insertIntoEvents." + Arrays.toString(e.getStackTrace()));
        }
        return id;
    }

    // Получение массива возможных типов событий
    protected static ArrayList<RecordCatalogEvents> receiveArrayListOfRecordFromCatalogEvents(Context context)
    {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        ArrayList<RecordCatalogEvents> recordCatalogEventsArrayList = new ArrayList<RecordCatalogEvents>();
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // The whole catalog, ordered by _id. Each row gives the event code, its name and
            // IMAGE_ID_EVENT read as an int.
            Cursor cursor = db.query("CATALOG_EVENTS",
                    new String[]{"_id", "NAME_EVENT", "IMAGE_ID_EVENT"},
                    null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                Integer idEvent = cursor.getInt(0);
                String nameEvent = cursor.getString(1);
                Integer imageIdEvent = cursor.getInt(2);
                RecordCatalogEvents recordCatalogEvents = new RecordCatalogEvents(idEvent, nameEvent, imageIdEvent);
                recordCatalogEventsArrayList.add(recordCatalogEvents);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayListOfRecordFromCatalogEvents." + Arrays.toString(e.getStackTrace()));
        }
        // An empty list is returned when the catalog is empty or the query fails.
        return recordCatalogEventsArrayList;
    }

    // Получение массива для адаптера списка событий
    protected static ArrayList<ItemListEvents> receiveArrayListForAdapterListEvents(Context context, String dateEvent)
    {
        ArrayList<ItemListEvents> itemListEventsArrayList = new ArrayList<ItemListEvents>();
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // The catalog is read through its own helper and connection while this db is open. Its
            // _id order becomes the order of the returned list, with one entry per catalog type
            // whether or not an event exists for it.
            ArrayList<RecordCatalogEvents> recordCatalogEventsArrayList =
                    DatabaseAssistant.receiveArrayListOfRecordFromCatalogEvents(context);

            for (RecordCatalogEvents recordCatalogEvents : recordCatalogEventsArrayList) {
                Integer idImage = recordCatalogEvents.getImageIdEvent();
                String nameEvent = recordCatalogEvents.getNameEvent();
                Integer idEvent;
                boolean existsEvent = false;
                boolean partnerPresence = false;

                // One query per catalog entry: each type is checked for an event on dateEvent.
                Cursor cursor = db.query(
                        "EVENTS",
                        new String[] { "_id" }, "DATE_EVENT = ? AND CODE_EVENT = ?",
                        new String[] { dateEvent, Integer.toString(recordCatalogEvents.getIdEvent()) }, null, null, null);
                // Only the first event with this date and code is used. When there is none,
                // idEvent is set to null and partnerPresence stays false.
                if (cursor.moveToNext()) {
                    idEvent = cursor.getInt(0);
                    existsEvent = true;
                    Cursor cursor1 = db.query(
                            "PARTNER_OF_EVENTS",
                            new String[]{"PARTNER_ID"},
                            "EVENT_ID = ?",
                            new String[]{Integer.toString(idEvent)}, null, null, null);
                    // One linked row is enough to set partnerPresence; how many partners there are
                    // is not kept.
                    if (cursor1.moveToNext()) {
                        partnerPresence = true;
                    }
                    cursor1.close();
                } else {
                    idEvent = null;
                }
                cursor.close();
                // For example, a catalog of three types with one event of type 2 on dateEvent,
                // linked to one partner, gives three entries; only the second has existsEvent
                // true, its event id and partnerPresence true.
                ItemListEvents itemListEvents = new ItemListEvents(idImage, existsEvent, nameEvent, idEvent, partnerPresence);
                itemListEventsArrayList.add(itemListEvents);
            }
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayListForAdapterListEvents." + Arrays.toString(e.getStackTrace()));
        }
        return itemListEventsArrayList;
    }

    // Вставка записи партнер события по идентификатору события и идентификатору партнера
    protected static void insertIntoPartnerOfEventsByIdEvent(Context context, int idEvent, int idPartner)
    {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            ContentValues detailsPartnerOfEvents = new ContentValues();
            // There is no check here for an existing pair with the same event and partner, so
            // repeated calls insert one row per call.
            detailsPartnerOfEvents.put("EVENT_ID", idEvent);
            detailsPartnerOfEvents.put("PARTNER_ID", idPartner);
            db.insert("PARTNER_OF_EVENTS", null, detailsPartnerOfEvents);
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "insertIntoPartnerOfEventsByIdEvent." + Arrays.toString(e.getStackTrace()));
        }
    }

    // Метод получения массива записей для адаптера для фотографий-"пальто" анкет,
    // участвующих в событии с заданным идентификатором
    protected static ArrayList<RecordIdUriCaption> receiveArrayListForCaptionedImagesArrayAdapterByIdEvent(Context context, int idEvent)
    {
        Log.i("DatabaseAssistant", String.format("receiveArrayListForCaptionedImagesArrayAdapterByIdEvent. idEvent = %d", idEvent));

        ArrayList<RecordIdUriCaption> recordIdUriCaptionArrayList = new ArrayList<RecordIdUriCaption>();
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // The subquery picks the partner ids linked to the event. IN matches each item row
            // once, even if the same link appears more than once in PARTNER_OF_EVENTS.
            Cursor cursor = db.query("ITEMS", new String[]{"_id", "ITEM_NAME"}, "_id IN (SELECT PARTNER_ID FROM " +
                    "PARTNER_OF_EVENTS WHERE EVENT_ID = ?)", new String[]{Integer.toString(idEvent)}, null, null, null);
            while (cursor.moveToNext()) {
                int idBoy = cursor.getInt(0);
                Log.i("DatabaseAssistant", String.format("receiveArrayListForCaptionedImagesArrayAdapterByIdEvent. itemId = %d", idBoy));
                String boyName = cursor.getString(1);

                // Each partner costs one more receiveMainImageById query on its own connection.
                // Partners with no main photo are left out, so the list can be shorter than the
                // number of links.
                Uri imageUri = DatabaseAssistant.receiveMainImageById(context, idBoy);
                if (imageUri != null) {
                    // The full-size URI slot is null, because only the main thumbnail is read for
                    // each partner.
                    RecordIdUriCaption recordIdUriCaption = new RecordIdUriCaption(idBoy, imageUri, null, boyName);
                    recordIdUriCaptionArrayList.add(recordIdUriCaption);
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayListForCaptionedImagesArrayAdapterByIdEvent." + Arrays.toString(e.getStackTrace()));
        }
        return recordIdUriCaptionArrayList;
    }

    // Метод получения массива всех анкет для отображения на фотографиях-"пальто" анкет главных фото этих анкет
    protected static ArrayList<RecordIdUriCaption> receiveArrayListForCaptionedImagesArrayAdapterByAllBoys(Context context)
    {
        Log.i("DatabaseAssistant", String.format("Start receiveArrayListForCaptionedImagesArrayAdapterByAllBoys."));

        ArrayList<RecordIdUriCaption> recordIdUriCaptionArrayList = new ArrayList<RecordIdUriCaption>();
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // No order is requested here, so the list follows whatever order SQLite returns the
            // ITEMS rows in.
            Cursor cursor = db.query("ITEMS", new String[]{"_id", "ITEM_NAME"}, null,
                    null, null, null, null);
            while (cursor.moveToNext()) {
                int idBoy = cursor.getInt(0);
                Log.i("DatabaseAssistant", String.format("receiveArrayListForCaptionedImagesArrayAdapterByAllBoys. itemId = %d", idBoy));
                String boyName = cursor.getString(1);

                // As in the per-event list, an item with no main photo is skipped rather than
                // given a null image.
                Uri imageUri = DatabaseAssistant.receiveMainImageById(context, idBoy);
                if (imageUri != null) {
                    RecordIdUriCaption recordIdUriCaption = new RecordIdUriCaption(idBoy, imageUri, null, boyName);
                    recordIdUriCaptionArrayList.add(recordIdUriCaption);
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayListForCaptionedImagesArrayAdapterByAllBoys." + Arrays.toString(e.getStackTrace()));
        }
        return recordIdUriCaptionArrayList;
    }

    // Метод получения массива всех фотографий анкеты для отображения на фотографиях-"пальто" фотографии анкеты
    protected static ArrayList<RecordIdUriCaption> receiveArrayListForCaptionedImagesArrayAdapterForAllPhotosByIdBoy(Context context, int idBoy)
    {
        Log.i("DatabaseAssistant", String.format("Start receiveArrayListForCaptionedImagesArrayAdapterForAllPhotosByIdBoy."));

        ArrayList<RecordIdUriCaption> recordIdUriCaptionArrayList = new ArrayList<RecordIdUriCaption>();
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // Naming two tables joins them. ITEM_ID = _id pairs each photo with its item so that
            // each row also carries ITEM_NAME, and ITEM_ID = ? keeps only this item's photos, main
            // and non-main alike.
            Cursor cursor = db.query("PHOTOS, ITEMS",
                    new String[] { "ITEM_ID", "IMAGE_RESOURCE_URI", "IMAGE_FULL_RESOURCE_URI", "ITEM_NAME" }, "ITEM_ID = _id AND ITEM_ID = ?",
                    new String[]{Integer.toString(idBoy)}, null, null, "IMAGE_RESOURCE_URI DESC");
            while (cursor.moveToNext()) {
                int itemId = cursor.getInt(0);
                // Column 1 is the thumbnail URI and column 2 the full-size URI, in the order of
                // the projection above.
                Uri imageUri = Uri.parse(cursor.getString(1));
                Uri imageFullUri = Uri.parse(cursor.getString(2));
                String boyName = cursor.getString(3);

                Log.i("DatabaseAssistant", String.format("receiveArrayListForCaptionedImagesArrayAdapterForAllPhotosByIdBoy. itemId = %d, imageUri = %s", itemId, imageUri));

                if (imageUri != null) {
                    // Both the thumbnail and the full-size URI are kept here, unlike the
                    // item-level tile lists, which pass null for the full-size URI.
                    RecordIdUriCaption recordIdUriCaption = new RecordIdUriCaption(itemId, imageUri, imageFullUri, boyName);
                    recordIdUriCaptionArrayList.add(recordIdUriCaption);
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayListForCaptionedImagesArrayAdapterForAllPhotosByIdBoy." + Arrays.toString(e.getStackTrace()));
        }
        return recordIdUriCaptionArrayList;
    }

    // Получение массива для адаптера списка истории
    protected static ArrayList<ItemListHistory> receiveArrayListForAdapterListHistory(Context context, int idBoy)
    {
        Log.i("DatabaseAssistant", String.format("receiveArrayListForAdapterListHistory. idBoy = %d", idBoy));

        ArrayList<ItemListHistory> itemListHistoryArrayList = new ArrayList<ItemListHistory>();
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // The rows are the events that partner took part in, sorted by date text.
            Cursor cursor = db.query("EVENTS", new String[]{"_id", "CODE_EVENT", "DATE_EVENT"},
                    "_id IN (SELECT EVENT_ID FROM PARTNER_OF_EVENTS WHERE PARTNER_ID = ?)",
                    new String[]{Integer.toString(idBoy)}, null, null, "DATE_EVENT");
            while (cursor.moveToNext()) {
                // The event code is used to look up the event name in the catalog.
                int codeEvent = cursor.getInt(1);
                Log.i("DatabaseAssistant", String.format("receiveArrayListForAdapterListHistory. codeEvent = %d", codeEvent));
                String dateEvent = cursor.getString(2);

                // Each history row reads the whole catalog again through
                // receiveNameEventByCodeEventFromCatalog, so the cost grows with the number of
                // events times the catalog size.
                String nameEvent = receiveNameEventByCodeEventFromCatalog(context, codeEvent);

                if (nameEvent != null) {
                    // Each entry keeps the DATE_EVENT text exactly as stored, paired with the
                    // catalog name of its event type.
                    ItemListHistory itemListHistory = new ItemListHistory(dateEvent, nameEvent);
                    itemListHistoryArrayList.add(itemListHistory);
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveArrayListForAdapterListHistory." + Arrays.toString(e.getStackTrace()));
        }
        return itemListHistoryArrayList;
    }

    // Получение названия события в таблице CATALOG_EVENTS
    private static String receiveNameEventByCodeEventFromCatalog(Context context, Integer codeEvent)
    {
        ArrayList<RecordCatalogEvents> recordCatalogEventsArrayList =
                DatabaseAssistant.receiveArrayListOfRecordFromCatalogEvents(context);
        // A code that is missing from the catalog gives the empty string as the name.
        String nameEvent = "";
        // The loop does not stop at a match. If the catalog held two rows with the same id, the
        // later row's name would be returned.
        for (RecordCatalogEvents recordCatalogEvents : recordCatalogEventsArrayList) {
            if (recordCatalogEvents.getIdEvent() == codeEvent.intValue()) {
                nameEvent = recordCatalogEvents.getNameEvent();
            }
        }
        return nameEvent;
    }

    // Удаление записи о партнере из события из таблицы PARTNER_OF_EVENTS
    protected static void deleteFromPartnerOfEventsByIdPartner(Context context, int idEvent, int idPartner)
    {
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // Every link row for this event and partner pair is removed. Other partners of the
            // event, and the EVENTS row itself, stay.
            db.delete("PARTNER_OF_EVENTS",
                    "EVENT_ID = ? AND PARTNER_ID = ?", new String[] {Integer.toString(idEvent),
                            Integer.toString(idPartner)});
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "deleteFromPartnerOfEventsByIdPartner." + Arrays.toString(e.getStackTrace()));
        }
    }

    // Проверка наличия события в таблице EVENTS по дате
    protected static boolean existsEventByEventDate(Context context, String dateEvent)
    {
        Log.i("DatabaseAssistant", String.format("existsEventByEventDate. dateEvent = %s", dateEvent));
        boolean eventExists = false;
        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // Any event type counts, but the date must match the stored text exactly.
            Cursor cursor = db.query("EVENTS",
                    new String[] { "_id" }, "DATE_EVENT = ?",
                    new String[]{dateEvent}, null, null, "_id");
            if (cursor.moveToNext()) {
                eventExists = true;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "existsEventByEventDate." + Arrays.toString(e.getStackTrace()));
        }
        return eventExists;
    }

    // Получение адреса события из таблицы EVENTS
    protected static String receiveCalendarContentUriFromEventsByEventDate(Context context, String dateEvent)
    {
        Log.i("DatabaseAssistant", String.format("receiveCalendarContentUriFromEventsByEventDate. dateEvent = %s", dateEvent));
        // null is returned when no event has this date or when the query fails.
        String contentUri = null;

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // Rows are read in _id order, so the earliest-inserted event of the date with a
            // non-empty URI is the one chosen.
            Cursor cursor = db.query("EVENTS",
                    new String[] { "CALENDAR_CONTENT_URI" }, "DATE_EVENT = ?",
                    new String[]{dateEvent}, null, null, "_id");
            while (cursor.moveToNext()) {
                String tmp = cursor.getString(0);
                // Если непустого адреса нет, остается последнее прочитанное значение
                contentUri = tmp;
                // A non-empty value ends the search at once.
                if (tmp.length() > 0) {
                    Log.i("DatabaseAssistant", String.format("receiveCalendarContentUriFromEventsByEventDate. contentUri = %s", contentUri));

                    break;
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveCalendarContentUriFromEventsByEventDate." + Arrays.toString(e.getStackTrace()));
        }
        return contentUri;
    }

    // Занесение адреса события в таблицу EVENTS
    protected static void placeCalendarContentToEventsByEventDate(Context context, String dateEvent, String contentUri)
    {
        Log.i("DatabaseAssistant", String.format("placeCalendarContentToEventsByEventDate. dateEvent = %s",
                dateEvent));

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CALENDAR_CONTENT_URI", contentUri);
            // Every event row on this date gets the same URI. That is why the reader above can
            // take the first non-empty value for the date.
            db.update("EVENTS", contentValues, "DATE_EVENT = ?", new String[] { dateEvent });
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "placeCalendarContentToEventsByEventDate." + Arrays.toString(e.getStackTrace()));
        }
    }

    // Получение количества событий разных типов на отрезке dateEventStart - dateEventFinish
    protected static DataPoint[] receiveDataPointForGraphByCountEvents(Context context, String dateEventStart, String dateEventFinish)
    {
        Log.i("DatabaseAssistant", String.format("receiveDataPointForGraphByCountEvents. startDateEvent = %s, endDateEvent = %s",
                dateEventStart, dateEventFinish));

        // A zero-length array is returned when the query fails.
        DataPoint[] pointArray = new DataPoint[0];

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // Создание  массива данных
            Cursor cursor = db.query("EVENTS",
                    new String[]{"CODE_EVENT", "COUNT(_id)"}, "DATE_EVENT >= ? AND DATE_EVENT <= ?",
                    new String[] {dateEventStart, dateEventFinish}, "CODE_EVENT", null, "CODE_EVENT");
            // GROUP BY CODE_EVENT with COUNT(_id) gives one row per code that has events in the
            // range, ordered by code; codes with no events get no point. For example, three events
            // of code 1 and one of code 4 give (1, 3) and (4, 1). The range is compared as text,
            // which follows calendar order only for zero-padded year-month-day strings.
            pointArray = new DataPoint[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                // x is the event code and y is the number of events of that code in the range.
                pointArray[i] = new DataPoint(cursor.getInt(0), cursor.getInt(1));

                Log.i("DatabaseAssistant", String.format("receiveDataPointForGraphByCountEvents. cursor.getInt(0) = %d, cursor.getInt(1) = %d", cursor.getInt(0), cursor.getInt(1)));

                i++;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveDataPointForGraphByCountEvents." + Arrays.toString(e.getStackTrace()));
        }

        return pointArray;

    }

    // Получение количества событий на отрезке dateEventStart - dateEventFinish
    protected static DataPoint[] receiveDataPointForGraphCountEventsByPeriod(Context context, String dateEventStart, String dateEventFinish)
    {
        Log.i("DatabaseAssistant", String.format("receiveDataPointForGraphCountEventsByPeriod. startDateEvent = %s, endDateEvent = %s",
                dateEventStart, dateEventFinish));

        // A zero-length array is returned when the query fails or when the finish date is more
        // than a day before the start date.
        DataPoint[] pointArray = new DataPoint[0];

        PeacockDatabaseHelper peacockDatabaseHelper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = peacockDatabaseHelper.getWritableDatabase()) {
            // Начальное заполнение массива данных
            Cursor cursor = db.query("EVENTS",
                    new String[] { "DATE_EVENT", "COUNT(CODE_EVENT)" }, "DATE_EVENT >= ? AND DATE_EVENT <= ?",
                    new String[] {dateEventStart, dateEventFinish}, "DATE_EVENT", null, "DATE_EVENT");
            // Создание начального календаря
            Calendar calendarStart = receiveCalendarFromStringDate(dateEventStart);
            // Создание конечного календаря
            Calendar calendarEnd = receiveCalendarFromStringDate(dateEventFinish);
            // Получение размеров массива
            int size = DatabaseAssistant.daysBetween(calendarStart.getTime(), calendarEnd.getTime()) + 1;
            // size counts the days from start to finish inclusive: equal dates give 1, and dates
            // one day apart give 2. When the finish is one day before the start, size is 0, the
            // range query returns no rows and the array stays empty.
            if (size >= 0) {

                Log.i("DatabaseAssistant", String.format("receiveDataPointForGraphCountEventsByPeriod. size = %d", size));

                // Создание массива данных
                pointArray = new DataPoint[size];
                // i marks the last slot filled; starting at -1 makes the first pre-increment land
                // on slot 0.
                int i = -1;
                while (cursor.moveToNext()) {
                    String dateEventString = cursor.getString(0);
                    int count = cursor.getInt(1);

                    // Each grouped date becomes its day offset from the start, which is its slot
                    // in the array. The range filter keeps offsets between 0 and size - 1.
                    Calendar calendarDate = receiveCalendarFromStringDate(dateEventString);
                    int difference = daysBetween(calendarStart.getTime(), calendarDate.getTime());

                    // Заполнение массива данных
                    for (i++; i < difference; i++) {
                        // Days between the last filled slot and this date get zero-count points. x
                        // is the slot plus 0.5, which places each point in the middle of its day.
                        pointArray[i] = new DataPoint(i + 0.5, 0);

                        Log.i("DatabaseAssistant", String.format("receiveDataPointForGraphCountEventsByPeriod. dateEventString = %s, " +
                                "pointArray[%d] = %s", "No data   ", i, pointArray[i]));
                    }

                    // Worked example with size 5, events on offset 1 (count 2) and offset 3 (count
                    // 1): the first row fills slot 0 with (0.5, 0) and slot 1 with (1.5, 2); the
                    // second fills slot 2 with (2.5, 0) and slot 3 with (3.5, 1); the tail loop
                    // then sets slot 4 to (4.5, 0).
                    pointArray[difference] = new DataPoint(difference + 0.5, count);

                    Log.i("DatabaseAssistant", String.format("receiveDataPointForGraphCountEventsByPeriod. dateEventString = %s, " +
                            "pointArray[%d] = %s", dateEventString, difference, pointArray[difference]));

                    // i moves to this date's slot so that the next gap starts right after it. The
                    // ascending DATE_EVENT order keeps the offsets increasing.
                    i = difference;
                }
                // Заполнение остальной части массива данных, если в массиве есть пропуски
                for (i++; i < size; i++) {
                    // Days after the last event date get zeros, so every slot from 0 to size - 1
                    // ends up set, including when the range has no events at all.
                    pointArray[i] = new DataPoint(i + 0.5, 0);

                    Log.i("DatabaseAssistant", String.format("receiveDataPointForGraphCountEventsByPeriod. dateEventString = %s, " +
                            " pointArray[%d] = %s", "No data   ", i, pointArray[i]));
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(context, R.string.database_unavailable, Toast.LENGTH_SHORT);
            toast.show();
            Log.e("DatabaseAssistant", "receiveDataPointForGraphCountEventsByPeriod." + Arrays.toString(e.getStackTrace()));
        }

        return pointArray;
    }

    // Создание даты из строки
    protected static Calendar receiveCalendarFromStringDate(String dateEvent)
    {
        Log.i("DatabaseAssistant", String.format("receiveCalendarFromStringDate. dateEvent = %s", dateEvent));
        // Fixed character positions are read: year at 0 to 3, month at 5 to 6 and day at 8 to 9,
        // with any single separator at 4 and 7. A shorter string or non-digit text throws a
        // runtime exception, which the SQLiteException handlers of the graph methods do not catch.
        int year = Integer.parseInt(dateEvent.substring(0, 4));
        int month = Integer.parseInt(dateEvent.substring(5, 7));
        int day = Integer.parseInt(dateEvent.substring(8, 10));
        // getInstance starts from the current moment in the default time zone. set changes only
        // year, month and day, so the time of day stays that of the call, and two calendars made a
        // moment apart differ by whole days plus a fraction of a second.
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so month 1 is passed as 0.
        calendar.set(year, month-1, day);

        Log.i("DatabaseAssistant", String.format("receiveCalendarFromStringDate. calendar = %s", calendar));

        return calendar;
    }

    // Метод, возвращающий кол-во дней между началом и концом графика
    private static int daysBetween(Date date1, Date date2) {
        // One day is 1000 * 60 * 60 * 24 = 86 400 000 ms. The span is rounded to the nearest whole
        // day, so a span across a daylight-saving change (an hour short or long) keeps its days.
        return (int) Math.round((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));
    }
}
