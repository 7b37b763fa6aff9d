/*
 * Robolectric tests that reach OneBoyActivity the way a user would, from MainActivity's create
 * dialog, from a grid card or from an event's partner list, and then check the stored records. The
 * tests check that edits survive destroying the screen and that a picked image is copied into the
 * files directory. A first photo replaces the default, a second is added beside it, and the
 * history list shows only that partner's events. The static helpers build a PNG, simulate the
 * picker round trip and force a layout so RecyclerView children exist.
 */
package com.garritor.sexdiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap.compress write real image bytes, so the files png() produces,
 * and the copies checked for non-zero length, hold an actual PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneBoyActivityTest {
    /**
     * The order here must match the edits array and the reopen check in the first test, which pair
     * values by index.
     */
    private static final int[] FIELDS = {R.id.field_name_value, R.id.field_meeting_date_value,
            R.id.field_meeting_point_value, R.id.field_contact_value, R.id.field_note_value};
    private Context context;

    @Before
    public void setUp() throws Exception {
        // This must run before any MainActivity is built in a test; otherwise the tab and period
        // left by an earlier test change which grid page is found.
        TestSupport.resetMainActivity();
        context = RuntimeEnvironment.getApplication();
    }

    // A real PNG as the system's picker hands it over
    static Uri png(Context context, String name, int width, int height) throws IOException {
        // Writing to the cache directory keeps the source apart from getFilesDir, so a stored path
        // in the files directory proves the activity made its own copy.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // The add action, the system's picker returning the image, and the screen coming back
    static void addPhoto(ActivityController<OneBoyActivity> controller, Uri image) {
        OneBoyActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_add_photo);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // These checks pin the picker request to any image type; a changed intent fails here
        // rather than later.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The pause before delivering the result mirrors the picker covering the screen, and the
        // resume lets any refresh done on resume run as after a real pick.
        controller.pause();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        controller.resume();
    }

    static View card(RecyclerView list, int position) {
        // A RecyclerView creates no child views until measured and laid out; with an exact 720 by
        // 1000 box, getChildAt indexes the visible children, so only positions that fit on screen
        // are valid.
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list.getChildAt(position);
    }

    static RecyclerView photos(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_photos);
    }

    private static void idle() {
        // Runs tasks posted to the main looper, such as work queued by onCreate or a click, before
        // the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, which is assumed to be a
        // TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void createdPartnerShowsStoredFieldsAndKeepsEditsOnLeaving() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The floating button opens the name dialog; creating stores the partner and starts
        // OneBoyActivity with his "id" extra.
        main.get().findViewById(R.id.fab).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_name_dialog_create)).setText("Alex");
        dialog.findViewById(R.id.button_create).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();

        ActivityController<OneBoyActivity> controller = Robolectric.buildActivity(OneBoyActivity.class, intent).setup();
        assertEquals("Alex", text(controller.get(), R.id.field_name_value));
        String[] edits = {"Sasha", "2024/03/05", "Park", "+100", "Tall"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) controller.get().findViewById(FIELDS[i])).setText(edits[i]);
        }
        // The edits are only typed, never saved explicitly, so this full teardown is what must
        // write them to the database.
        controller.pause().stop().destroy();

        int id = intent.getIntExtra("id", -1);
        RecordInfoBoy stored = DatabaseAssistant.receiveRecordItemFromItems(context, id);
        assertEquals("Sasha|2024/03/05|Park|+100|Tall", stored.getItemName() + "|" + stored.getMeetingDate() + "|"
                + stored.getMeetingPoint() + "|" + stored.getContacts() + "|" + stored.getNote());
        // Reopening with the same intent shows that the fields are read back from storage, not
        // kept in the destroyed activity.
        OneBoyActivity reopened = Robolectric.buildActivity(OneBoyActivity.class, intent).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(edits[i], text(reopened, FIELDS[i]));
        }

        // Pausing and resuming MainActivity makes it reload its grid, where the card must now show
        // the edited name.
        main.pause().resume();
        idle();
        RecyclerView grid = main.get().findViewById(R.id.container).findViewWithTag("container for section 0").findViewById(R.id.recycler_boys);
        assertEquals("Sasha", ((TextView) card(grid, 0).findViewById(R.id.info_text)).getText().toString());
    }

    @Test
    public void addedPhotoReplacesDefaultAsMainAndSecondIsAddedBesideIt() throws Exception {
        int id = TestSupport.createBoy(context, "Alex");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RecyclerView grid = main.get().findViewById(R.id.container).findViewWithTag("container for section 0").findViewById(R.id.recycler_boys);
        card(grid, 0).performClick();
        ActivityController<OneBoyActivity> controller =
                Robolectric.buildActivity(OneBoyActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // Before any pick, the single item is the default photo stored with the partner.
        assertEquals(1, photos(controller.get()).getAdapter().getItemCount());

        Uri first = png(context, "first.png", 400, 300);
        addPhoto(controller, first);
        Uri main1 = DatabaseAssistant.receiveMainImageById(context, id);
        assertEquals("file", main1.getScheme());
        assertEquals(context.getFilesDir().getPath(), new File(main1.getPath()).getParent());
        assertTrue(new File(main1.getPath()).length() > 0);
        assertFalse(DatabaseAssistant.existsDefaultPhotoById(context, id));
        // The count stays at 1 after the first pick because the new image takes the default's
        // place rather than being added.
        assertEquals(1, photos(controller.get()).getAdapter().getItemCount());

        main.pause().resume();
        idle();
        // The card's image view carries the main photo's URI as its tag, so comparing tags checks
        // which photo the grid shows.
        assertEquals(main1, card(grid, 0).findViewById(R.id.info_image).getTag());

        addPhoto(controller, png(context, "second.png", 400, 300));
        assertEquals(2, photos(controller.get()).getAdapter().getItemCount());
        // A second pick adds a non-main photo and leaves the main one unchanged.
        assertEquals(main1, DatabaseAssistant.receiveMainImageById(context, id));
        Uri second = DatabaseAssistant.receiveFirstImageNonMainById(context, id);
        assertEquals(context.getFilesDir().getPath(), new File(second.getPath()).getParent());
    }

    @Test
    public void defaultPhotoIsReplacedOnlyForThePartnerWhoGetsAPhoto() throws Exception {
        int alex = TestSupport.createBoy(context, "Alex");
        int ben = TestSupport.createBoy(context, "Ben");
        ActivityController<OneBoyActivity> controller = Robolectric.buildActivity(OneBoyActivity.class,
                new Intent(context, OneBoyActivity.class).putExtra("id", alex)).setup();
        addPhoto(controller, png(context, "a.png", 400, 300));

        assertFalse(DatabaseAssistant.existsDefaultPhotoById(context, alex));
        assertTrue(DatabaseAssistant.existsDefaultPhotoById(context, ben));
        // The other partner's main photo must still be the drawable resource URI that createBoy
        // stored.
        assertEquals(Utility.receiveResourceUri(context, R.drawable.default_photo), DatabaseAssistant.receiveMainImageById(context, ben));
    }

    @Test
    public void historyListsThePartnersEventsWithDatesAndNames() {
        int alex = TestSupport.createBoy(context, "Alex");
        int ben = TestSupport.createBoy(context, "Ben");
        // The second argument picks the event's name from names_of_list_row by index, as the
        // expected texts below show: type 2 gives names[2].
        int kiss = DatabaseAssistant.insertIntoEvents(context, "2024/03/05", 1);
        int dinner = DatabaseAssistant.insertIntoEvents(context, "2024/02/01", 2);
        int other = DatabaseAssistant.insertIntoEvents(context, "2024/01/01", 3);
        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(context, kiss, alex);
        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(context, dinner, alex);
        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(context, other, ben);

        // Opening the partner list for the kiss event lists only Alex, so clicking card 0 opens
        // his screen.
        Intent show = new Intent(context, ShowEventBoysActivity.class).putExtra("positionEvent", 1).putExtra("idEvent", kiss);
        ShowEventBoysActivity partners = Robolectric.buildActivity(ShowEventBoysActivity.class, show).setup().get();
        card((RecyclerView) partners.findViewById(R.id.show_recycler_boys), 0).performClick();
        OneBoyActivity activity = Robolectric.buildActivity(OneBoyActivity.class, shadowOf(partners).getNextStartedActivity()).setup().get();

        String[] names = context.getResources().getStringArray(R.array.names_of_list_row);
        ListView history = (ListView) activity.findViewById(R.id.list_history);
        // Ben's event is left out, and rows are in ascending date order, so dinner comes first
        // although it was inserted after the kiss; date and name are separated by two spaces.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("2024/02/01  " + names[2], text(history, 0));
        assertEquals("2024/03/05  " + names[1], text(history, 1));
    }
}
