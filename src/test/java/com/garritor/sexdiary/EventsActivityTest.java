/*
 * Drives the screen that lists one day's events, checking what each row's switch, plus button and
 * name do to the EVENTS and PARTNER_OF_EVENTS tables and to the calendar provider. Each test
 * builds an EventsActivity with openDay and reads rows straight from the ListView's adapter with
 * row, acting on them through tap. count and calendarRows then query the app's database and
 * CalendarProvider to check what was stored. Partners come from TestSupport.createBoy, and dialogs
 * and started activities are reached through ShadowDialog and the activity's shadow. Totals of
 * zero rows assume each test starts with empty storage, as Robolectric gives each test a fresh
 * application.
 */
package com.garritor.sexdiary;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.garritor.extendedcalendarview.CalendarProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A day's screen as the calendar opens it: 5 March 2024 (month 2 counts from 0).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {
    /**
     * The same day as the one openDay asks for, in the year/month/day text DATE_EVENT holds, with
     * the month counted from 1 rather than 0. Direct inserts and queries therefore line up with
     * what the screen writes.
     */
    private static final String DATE = "2024/03/05";
    private Context context;

    @Before
    public void setUp() {
        // Both the database helper and the content resolver come from this application context, so
        // each test reads the same storage the activity writes.
        context = RuntimeEnvironment.getApplication();
    }

    // As MainActivity.onDayClicked starts it
    private EventsActivity openDay() {
        Intent intent = new Intent(context, EventsActivity.class);
        intent.putExtra("day", 5);
        intent.putExtra("month", 2);
        intent.putExtra("year", 2024);
        // setup runs create, start and resume, so the list is filled before the test reads it.
        return Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
    }

    /**
     * Passing no recycled view makes the adapter inflate and bind a fresh row from its current
     * data. A view got earlier does not follow later changes, which is why checks call row again
     * after each tap.
     */
    private View row(EventsActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lvEvents);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Clicks a child of a freshly bound row; tests then look at the effect through the database or
     * a newly bound row, never through this view.
     */
    private void tap(EventsActivity activity, int position, int viewId) {
        row(activity, position).findViewById(viewId).performClick();
    }

    private boolean switchOn(EventsActivity activity, int position) {
        return ((Switch) row(activity, position).findViewById(R.id.event_row_switch)).isChecked();
    }

    private int markVisibility(EventsActivity activity, int position) {
        return row(activity, position).findViewById(R.id.event_row_mark).getVisibility();
    }

    /**
     * Returns the integer in the first column of the first row, so it suits single COUNT queries.
     * Arguments become strings because rawQuery takes only string selection arguments: an int id 7
     * is passed as "7". try-with-resources closes both cursor and database.
     */
    private int count(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        try (SQLiteDatabase db = new PeacockDatabaseHelper(context).getReadableDatabase();
             Cursor cursor = db.rawQuery(sql, strings)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * No selection, so this is every row the provider holds; the tests use a single day, so the
     * count shows whether that day is marked.
     */
    private int calendarRows() {
        try (Cursor cursor = context.getContentResolver().query(CalendarProvider.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * A RecyclerView creates view holders only during layout, so it is measured and laid out at a
     * fixed 2000 by 600 pixels before position 0 is asked for. Without that,
     * findViewHolderForAdapterPosition would return null. The adapter must hold at least one item.
     */
    private View firstCard(RecyclerView recyclerView) {
        recyclerView.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 2000, 600);
        return recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void dayListsEveryCatalogEventWithStoredState() {
        // Event code 2 is stored before the screen opens, so the switch states must come from
        // storage: only row 2's switch is on.
        DatabaseAssistant.insertIntoEvents(context, DATE, 2);
        EventsActivity activity = openDay();

        // Rows follow the names and images resource arrays index for index.
        String[] names = context.getResources().getStringArray(R.array.names_of_list_row);
        int[] images = Utility.receiveArrayIdFromResourcesArray(context, R.array.images_of_list_row);
        assertEquals(names.length, ((ListView) activity.findViewById(R.id.lvEvents)).getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = row(activity, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.event_row_name)).getText().toString());
            ImageView image = (ImageView) row.findViewById(R.id.event_row_image);
            // Drawables loaded from the same resource share a ConstantState, so comparing it
            // checks the row's image without comparing pixels.
            assertEquals(context.getResources().getDrawable(images[i]).getConstantState(),
                    image.getDrawable().getConstantState());
            assertEquals(i == 2, switchOn(activity, i));
            // No partner is linked to any event here, so every mark stays invisible.
            assertEquals(View.INVISIBLE, markVisibility(activity, i));
        }
        assertTrue(((TextView) activity.findViewById(R.id.dmy)).getText().toString().contains("2024"));

        // The toolbar's up arrow leads back to the calendar's screen
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void switchStoresEventAndDayInCalendar() {
        EventsActivity activity = openDay();

        tap(activity, 1, R.id.event_row_switch);
        // A row's position is its event code, as in the test above, so tapping row 1 writes
        // CODE_EVENT 1.
        assertEquals(1, count("SELECT COUNT(*) FROM EVENTS WHERE DATE_EVENT = ? AND CODE_EVENT = 1", DATE));
        assertEquals(1, calendarRows());
        assertTrue(DatabaseAssistant.receiveCalendarContentUriFromEventsByEventDate(context, DATE)
                .startsWith(CalendarProvider.CONTENT_URI + "/"));
        assertTrue(switchOn(activity, 1));

        // The next tap does the opposite
        tap(activity, 1, R.id.event_row_switch);
        // Switching off removes the event row and, as it was the day's only event, the calendar
        // row too.
        assertEquals(0, count("SELECT COUNT(*) FROM EVENTS"));
        assertEquals(0, calendarRows());
        assertFalse(switchOn(activity, 1));

        // Row 3 is left on, and a second activity for the same day must show it from storage
        // alone.
        tap(activity, 3, R.id.event_row_switch);
        EventsActivity reopened = openDay();
        assertTrue(switchOn(reopened, 3));
        assertFalse(switchOn(reopened, 1));
    }

    @Test
    public void plusLinksPickedPartnerAndShowsEventPartners() {
        int boy = TestSupport.createBoy(context, "Ann");
        EventsActivity activity = openDay();
        // Row 1 is switched on first so it has a stored event whose id a partner can be linked to.
        tap(activity, 1, R.id.event_row_switch);

        tap(activity, 1, R.id.event_row_plus);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView boys = (RecyclerView) dialog.findViewById(R.id.show_recycler_boys);
        assertEquals(1, boys.getAdapter().getItemCount());
        // Picking the card links that partner to row 1's event, closes the dialog and starts the
        // partners' screen.
        firstCard(boys).performClick();

        // The adapter is reached through a static getter on EventsActivity, not through the
        // activity instance; its item at position 1 carries the stored event's id.
        int idEvent = EventsActivity.getListAdapter().getItem(1).getIdEvent();
        assertEquals(1, count("SELECT COUNT(*) FROM PARTNER_OF_EVENTS WHERE EVENT_ID = ? AND PARTNER_ID = ?", idEvent, boy));
        assertEquals(View.VISIBLE, markVisibility(activity, 1));
        assertFalse(dialog.isShowing());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowEventBoysActivity.class.getName(), intent.getComponent().getClassName());
        ShowEventBoysActivity partners = Robolectric.buildActivity(ShowEventBoysActivity.class, intent).setup().get();
        String name = context.getResources().getStringArray(R.array.names_of_list_row)[1];
        // The partners' screen, built from the very intent the pick started, titles itself with
        // the event's name, the word for with and a colon.
        assertEquals(name + " " + context.getString(R.string.with) + ":", partners.getTitle().toString());
        assertEquals(1, ((RecyclerView) partners.findViewById(R.id.show_recycler_boys)).getAdapter().getItemCount());
    }

    @Test
    public void nameShowsPartnersToOpenOrUnlink() {
        int ann = TestSupport.createBoy(context, "Ann");
        int bob = TestSupport.createBoy(context, "Bob");
        // The returned value is the new event's id, used to link both partners before the screen
        // opens.
        int idEvent = DatabaseAssistant.insertIntoEvents(context, DATE, 2);
        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(context, idEvent, ann);
        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(context, idEvent, bob);
        EventsActivity activity = openDay();
        assertEquals(View.VISIBLE, markVisibility(activity, 2));

        // Tapping the name opens the partners' screen at once, with no dialog.
        tap(activity, 2, R.id.event_row_name);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowEventBoysActivity.class.getName(), show.getComponent().getClassName());

        ShowEventBoysActivity partners = Robolectric.buildActivity(ShowEventBoysActivity.class, show).setup().get();
        RecyclerView boys = (RecyclerView) partners.findViewById(R.id.show_recycler_boys);
        assertEquals(2, boys.getAdapter().getItemCount());
        // A short click on the first card opens that partner's screen, passing the id of the first
        // one linked.
        firstCard(boys).performClick();
        Intent oneBoy = shadowOf(partners).getNextStartedActivity();
        assertEquals(OneBoyActivity.class.getName(), oneBoy.getComponent().getClassName());
        assertEquals(ann, oneBoy.getIntExtra("id", -1));

        partners = Robolectric.buildActivity(ShowEventBoysActivity.class, show).setup().get();
        boys = (RecyclerView) partners.findViewById(R.id.show_recycler_boys);
        // A long click unlinks the card's partner: one link is left and the day's row keeps its
        // mark. The second long click removes the last link and the row's mark hides, bound afresh
        // from the same storage.
        firstCard(boys).performLongClick();
        assertEquals(1, count("SELECT COUNT(*) FROM PARTNER_OF_EVENTS WHERE EVENT_ID = ?", idEvent));
        assertEquals(View.VISIBLE, markVisibility(activity, 2));
        firstCard(boys).performLongClick();
        assertEquals(0, count("SELECT COUNT(*) FROM PARTNER_OF_EVENTS"));
        assertEquals(View.INVISIBLE, markVisibility(activity, 2));
    }

    @Test
    public void calendarDayGoesWithLastEventAndEventTakesItsLinks() {
        int boy = TestSupport.createBoy(context, "Ann");
        EventsActivity activity = openDay();
        // Two events on the same day share a single calendar row and a single calendar URI.
        tap(activity, 0, R.id.event_row_switch);
        tap(activity, 4, R.id.event_row_switch);
        assertEquals(1, calendarRows());
        assertEquals(1, count("SELECT COUNT(DISTINCT CALENDAR_CONTENT_URI) FROM EVENTS WHERE DATE_EVENT = ?", DATE));
        int first = EventsActivity.getListAdapter().getItem(0).getIdEvent();
        int last = EventsActivity.getListAdapter().getItem(4).getIdEvent();
        // Both events get the same partner, so the next taps show whose links are removed with an
        // event.
        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(context, first, boy);
        DatabaseAssistant.insertIntoPartnerOfEventsByIdEvent(context, last, boy);

        // Switching off the first event keeps the calendar row, since row 4's event remains, and
        // deletes only that event's link.
        tap(activity, 0, R.id.event_row_switch);
        assertEquals(1, calendarRows());
        assertEquals(0, count("SELECT COUNT(*) FROM PARTNER_OF_EVENTS WHERE EVENT_ID = ?", first));
        assertEquals(1, count("SELECT COUNT(*) FROM PARTNER_OF_EVENTS WHERE EVENT_ID = ?", last));

        // Switching off the day's last event removes its calendar row and its remaining link.
        tap(activity, 4, R.id.event_row_switch);
        assertEquals(0, calendarRows());
        assertEquals(0, count("SELECT COUNT(*) FROM PARTNER_OF_EVENTS"));
    }
}
