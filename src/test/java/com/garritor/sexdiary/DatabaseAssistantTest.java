/*
 * Robolectric tests of DatabaseAssistant's static reads and writes against the app database. They
 * cover the event catalog built from resource arrays, event counts as graph points per day and per
 * event type, the order partners and photos come back in, and the main-photo rules, including one
 * image shared by two partners. createBoy writes a partner and its photos through
 * PeacockDatabaseHelper directly, making the first photo the main one. points turns a DataPoint
 * array into "x=y" pairs, so a whole series can be checked with one string.
 */
package com.garritor.sexdiary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jjoe64.graphview.series.DataPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAssistantTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the name is set, and the other item fields are null. Each photo's full uri is its uri
     * plus "-full", and only the first photo gets main flag 1. The database is closed when the
     * method returns.
     */
    private int createBoy(String name, String... photos) {
        PeacockDatabaseHelper helper = new PeacockDatabaseHelper(context);
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            int id = helper.insertIntoItems(db, name, null, null, null, null);
            for (int i = 0; i < photos.length; i++) {
                helper.insertIntoPhotos(db, id, Uri.parse(photos[i]), Uri.parse(photos[i] + "-full"), i == 0 ? 1 : 0);
            }
            return id;
        }
    }

    /**
     * Example: points (0.5, 0) and (1.5, 2) give "0.5=0.0 1.5=2.0". The trailing space is trimmed.
     */
    private static String points(DataPoint[] dataPoints) {
        StringBuilder text = new StringBuilder();
        for (DataPoint point : dataPoints) {
            text.append(point.getX()).append('=').append(point.getY()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void catalogIsBuiltFromTheResourceArrays() {
        String[] names = context.getResources().getStringArray(R.array.names_of_list_row);
        int[] images = Utility.receiveArrayIdFromResourcesArray(context, R.array.images_of_list_row);
        ArrayList<RecordCatalogEvents> catalog = DatabaseAssistant.receiveArrayListOfRecordFromCatalogEvents(context);
        assertEquals(names.length, catalog.size());
        for (int i = 0; i < names.length; i++) {
            // The catalog id equals the index in the resource arrays.
            assertEquals(i, catalog.get(i).getIdEvent());
            assertEquals(names[i], catalog.get(i).getNameEvent());
            assertEquals(images[i], catalog.get(i).getImageIdEvent().intValue());
        }
    }

    @Test
    public void eventsAreCountedPerDayAndPerType() {
        DatabaseAssistant.insertIntoEvents(context, "2026/03/02", 0);
        DatabaseAssistant.insertIntoEvents(context, "2026/03/02", 2);
        DatabaseAssistant.insertIntoEvents(context, "2026/03/05", 2);
        DatabaseAssistant.insertIntoEvents(context, "2026/03/09", 1);

        // Six points for days 1 to 6, both ends included, with x = day index + 0.5. Day 2 has two
        // events (1.5=2.0) and day 5 has one (4.5=1.0). Day 9 is outside the range.
        assertEquals("0.5=0.0 1.5=2.0 2.5=0.0 3.5=0.0 4.5=1.0 5.5=0.0",
                points(DatabaseAssistant.receiveDataPointForGraphCountEventsByPeriod(context, "2026/03/01", "2026/03/06")));
        // A start date later than the end date gives no points.
        assertEquals(0, DatabaseAssistant.receiveDataPointForGraphCountEventsByPeriod(context, "2026/03/06", "2026/03/01").length);
        // Per type, only types with events in the range appear: type 0 once and type 2 twice. The
        // type 1 event falls on day 9, outside the range.
        assertEquals("0.0=1.0 2.0=2.0",
                points(DatabaseAssistant.receiveDataPointForGraphByCountEvents(context, "2026/03/01", "2026/03/06")));

        DatabaseAssistant.insertIntoEvents(context, "2026/03/07", 0);
        DatabaseAssistant.insertIntoEvents(context, "2026/03/08", 0);
        DatabaseAssistant.insertIntoEvents(context, "2026/03/31", 0);
        TimeZone zone = TimeZone.getDefault();
        // New York switches to daylight time within this month, so the range contains a day of
        // only 23 hours. Days 7, 8 and 9 must each still get exactly their own event.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DataPoint[] month = DatabaseAssistant.receiveDataPointForGraphCountEventsByPeriod(context, "2026/03/01", "2026/03/31");
            // One point for each of the 31 days.
            assertEquals(31, month.length);
            assertEquals("6.5=1.0 7.5=1.0 8.5=1.0", points(Arrays.copyOfRange(month, 6, 9)));
            // The last day of the range is included.
            assertEquals("30.5=1.0", points(Arrays.copyOfRange(month, 30, 31)));
        } finally {
            // Restores the default zone so other tests run in the zone they expect.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void partnersAreReadBackInIdOrder() {
        int first = createBoy("Alex", "content://photo/a", "content://photo/b");
        int second = createBoy("Ben", "content://photo/c");

        assertEquals("Ben", DatabaseAssistant.receiveArrayListFromItemsSortById(context).get(1).getItemName());
        assertArrayEquals(new String[] {"Alex", "Ben"}, DatabaseAssistant.receiveArrayNamesFromItemsSortById(context));
        assertArrayEquals(new int[] {first, second}, DatabaseAssistant.receiveArrayIdsFromItemsSortById(context));
        // Main photos come in partner id order: a for Alex, c for Ben.
        assertEquals("[content://photo/a, content://photo/c]", Arrays.toString(DatabaseAssistant.receiveArrayAllMainPhotos(context)));
        // Alex's images are expected with b before a, the main photo a after the other one. Full
        // images follow the same order.
        assertEquals("[content://photo/b, content://photo/a]", Arrays.toString(DatabaseAssistant.receiveArrayImagesById(context, first)));
        assertEquals("[content://photo/b-full, content://photo/a-full]", Arrays.toString(DatabaseAssistant.receiveArrayFullImagesById(context, first)));
    }

    @Test
    public void oneMainPhotoPerBoyAndSharedImagesAreKnown() {
        int boy = createBoy("Alex", "content://photo/a", "content://photo/b", "content://photo/c");
        DatabaseAssistant.updateMainImageById(context, boy, Uri.parse("content://photo/b"));
        assertEquals(Uri.parse("content://photo/b"), DatabaseAssistant.receiveMainImageById(context, boy));
        // After b becomes main, both a and c are non-main, and c is the one expected.
        assertEquals(Uri.parse("content://photo/c"), DatabaseAssistant.receiveFirstImageNonMainById(context, boy));

        int ben = createBoy("Ben", "content://photo/shared");
        // Ben's photo is also added to Alex with flag 0, giving Alex four images: a, b, c and
        // shared.
        DatabaseAssistant.insertIntoPhotosById(context, boy, Uri.parse("content://photo/shared"), Uri.parse("content://photo/shared"), 0);
        assertEquals(4, DatabaseAssistant.receiveCountImagesByIdBoy(context, boy));
        // shared also belongs to Ben, while a belongs only to Alex.
        assertTrue(DatabaseAssistant.isUsedImageInAnotherBoy(context, boy, Uri.parse("content://photo/shared")));
        assertFalse(DatabaseAssistant.isUsedImageInAnotherBoy(context, boy, Uri.parse("content://photo/a")));

        // The shared image becomes Alex's main photo and stays Ben's
        DatabaseAssistant.updateMainImageById(context, boy, Uri.parse("content://photo/shared"));
        assertEquals(Uri.parse("content://photo/shared"), DatabaseAssistant.receiveMainImageById(context, boy));
        assertEquals(Uri.parse("content://photo/shared"), DatabaseAssistant.receiveMainImageById(context, ben));
    }
}
