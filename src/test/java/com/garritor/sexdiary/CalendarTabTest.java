/*
 * Robolectric tests that drive MainActivity's calendar tab the way a user would. The first test
 * checks the title, the fab icon and where the days sit in the grid. Others cover the month
 * dialog, opening EventsActivity from a day and the day marks that follow stored events. openDay
 * captures the intent of the next started activity, pauses and stops MainActivity, and builds
 * EventsActivity from that intent. back destroys EventsActivity and brings MainActivity back. idle
 * runs the main looper's pending work, so posted tasks and observer callbacks finish before each
 * assertion.
 */
package com.garritor.sexdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.garritor.extendedcalendarview.ExtendedCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The Calendar tab of MainActivity (tab 1), as the user runs it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The tests assume the current month does not change while they run.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        // Called before MainActivity is built for each test.
        TestSupport.resetMainActivity();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Lets the tab switch and the pager finish before any view is looked up.
        idle();
    }

    @Test
    public void calendarTabShowsCurrentMonthAndSearchFab() {
        // "LLLL" is the standalone month name, which rebuildCalendar uses as well.
        assertEquals(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(today.getTime()), title());
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        assertEquals(R.drawable.ic_action_search, shadowOf(fab.getDrawable()).getCreatedFromResId());

        // All days of the month, the 1st in the column of its week day
        int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The last day is found after the week day names, and the day after it is absent.
        assertTrue(position(lastDay) > 0);
        assertEquals(-1, position(lastDay + 1));
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The seven names fill the first row, so the 1st's column is its position modulo 7.
        // Example: a 1st on Sunday with weeks starting Monday is at position 13, and 13 % 7 = 6.
        assertEquals((first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7, position(1) % 7);
    }

    @Test
    public void monthDialogSearchShowsPickedMonthAndCancelKeepsIt() {
        String shown = title();
        pickMonthInDialog(R.id.button_cancel);
        assertEquals(shown, title());

        pickMonthInDialog(R.id.button_search);
        Calendar february = Calendar.getInstance();
        // The dialog sets year position 51, one past the current year's position 50, and sets the
        // month spinner to FEBRUARY.
        february.set(today.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 1);
        assertEquals(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(february.getTime()), title());
        // February has 28 or 29 days, so the grid must end on that day.
        int lastDay = february.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertTrue(position(lastDay) > 0);
        assertEquals(-1, position(lastDay + 1));
    }

    @Test
    public void tappedDayOpensEventsOfThatDate() {
        // A week day name is no day
        grid().performItemClick(cell(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ActivityController<EventsActivity> events = openDay(15);
        Calendar day = (Calendar) today.clone();
        day.set(Calendar.DAY_OF_MONTH, 15);
        assertEquals(new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(day.getTime()),
                ((TextView) events.get().findViewById(R.id.dmy)).getText().toString());

        // "%tY/%tm/%td" gives a zero-padded year/month/day, the format
        // DatabaseAssistant.insertIntoEvents is called with in DatabaseAssistantTest.
        String date = String.format(Locale.getDefault(), "%1$tY/%1$tm/%1$td", day);
        eventSwitch(events, 0).performClick();
        assertTrue(DatabaseAssistant.existsEventByEventDate(activity, date));
        back(events);

        // The day's screen reads the event back
        events = openDay(15);
        // A newly created EventsActivity reads the stored event back as a checked switch.
        assertTrue(eventSwitch(events, 0).isChecked());
    }

    @Test
    public void dayWithEventIsMarkedUntilItsLastEventIsRemoved() {
        assertNull(cell(position(10)).getBackground());
        ActivityController<EventsActivity> events = openDay(10);
        eventSwitch(events, 0).performClick();
        eventSwitch(events, 1).performClick();
        back(events);
        // Only day 10 is marked. Unmarked days 9 and 11 show that the Julian day to day-of-month
        // mapping is not off by one.
        assertNotNull(cell(position(10)).getBackground());
        assertNull(cell(position(9)).getBackground());
        assertNull(cell(position(11)).getBackground());

        events = openDay(10);
        eventSwitch(events, 0).performClick();
        back(events);
        // One event is left on day 10, and the mark stays.
        assertNotNull(cell(position(10)).getBackground());

        events = openDay(10);
        eventSwitch(events, 1).performClick();
        back(events);
        // With the second event switched off, the mark is gone.
        assertNull(cell(position(10)).getBackground());
    }

    /**
     * Opens the dialog with the fab, picks a year and February, then taps the given button.
     */
    private void pickMonthInDialog(int button) {
        activity.findViewById(R.id.fab).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Position 50 is the current year
        ((Spinner) dialog.findViewById(R.id.spinner_year)).setSelection(51);
        ((Spinner) dialog.findViewById(R.id.spinner_month)).setSelection(Calendar.FEBRUARY);
        idle();
        dialog.findViewById(button).performClick();
        idle();
    }

    private ActivityController<EventsActivity> openDay(int dayOfMonth) {
        int position = position(dayOfMonth);
        // Passes the adapter's own id for the cell, which equals its position.
        grid().performItemClick(cell(position), position, grid().getItemIdAtPosition(position));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // MainActivity goes to the background before EventsActivity is created, as it would on a
        // real start.
        controller.pause().stop();
        return Robolectric.buildActivity(EventsActivity.class, intent).setup();
    }

    private void back(ActivityController<EventsActivity> events) {
        // Brings MainActivity back to resumed so its calendar is showing again.
        events.pause().stop().destroy();
        controller.restart().start().resume();
        idle();
    }

    private Switch eventSwitch(ActivityController<EventsActivity> events, int row) {
        ListView list = (ListView) events.get().findViewById(R.id.lvEvents);
        // Builds a new row view for the item. Its switch listener acts on the adapter's item, just
        // as a shown row would.
        return (Switch) list.getAdapter().getView(row, null, list).findViewById(R.id.event_row_switch);
    }

    private ExtendedCalendarView calendar() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        // The calendar is found inside the page whose view carries this tag.
        return (ExtendedCalendarView) pager.findViewWithTag("container for section 1").findViewById(R.id.calendar);
    }

    private String title() {
        // Child 0 is the title and child 1 is the grid, in the order the view's constructor adds
        // them.
        return ((TextView) calendar().getChildAt(0)).getText().toString();
    }

    private GridView grid() {
        return (GridView) calendar().getChildAt(1);
    }

    private TextView cell(int position) {
        // A new cell is built each call, so its text and background come straight from the current
        // adapter.
        return (TextView) grid().getAdapter().getView(position, null, grid());
    }

    // Position of the cell that shows this day of month, or -1
    private int position(int dayOfMonth) {
        // Linear search by text. Week day names and blank cells ("") never equal a number.
        for (int i = 0; i < grid().getCount(); i++) {
            if (cell(i).getText().toString().equals(String.valueOf(dayOfMonth))) {
                return i;
            }
        }
        return -1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
