package com.garritor.sexdiary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Helpers that several tests share.
 */
public class TestSupport {

    // MainActivity keeps its tab, month, period and ads in static fields, which outlive one test in
    // the same JVM: each test that starts MainActivity begins as a new process, with those fields empty.
    public static void resetMainActivity() throws IllegalAccessException {
        // Only non-final object fields are cleared. Final ones can't be set, primitives don't take
        // null, and arrays keep their contents.
        for (Field field : MainActivity.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                    && !field.getType().isPrimitive() && !field.getType().isArray()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    // As MainActivity.doCreateBoy stores him: a name and the default photo as main
    public static int createBoy(Context context, String name) {
        PeacockDatabaseHelper helper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            int id = helper.insertIntoItems(db, name, null, null, null, null);
            Uri photo = Utility.receiveResourceUri(context, R.drawable.default_photo);
            // One Uri for both photo arguments, so the partner starts with the default photo as
            // main.
            helper.insertIntoPhotos(db, id, photo, photo, 1);
            return id;
        }
    }
}
