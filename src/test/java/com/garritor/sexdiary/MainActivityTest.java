/*
 * Exercises MainActivity's three tabs: creating a partner from the floating button, the reports
 * page's period and bar chart, the menu's web pages, the button's icon and hint per tab, and
 * keeping the tab, calendar month and report period across recreation. setUp resets MainActivity
 * through TestSupport and builds a resumed activity. Each UI step is followed by idle so posted
 * work runs before the checks. Pages are found by tag, dialogs through ShadowDialog and started
 * activities through the activity's shadow.
 */
package com.garritor.sexdiary;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garritor.extendedcalendarview.ExtendedCalendarView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tests can pause, resume, recreate and save the state of the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetMainActivity();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    private View page(int section) {
        return activity.findViewById(R.id.container).findViewWithTag("container for section " + section);
    }

    /**
     * The dialog depends on the selected tab; the latest dialog shown is the one the click opened.
     */
    private Dialog clickFab() {
        activity.findViewById(R.id.fab).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the selection lets the spinner's listener run before the dialog's buttons are
     * pressed.
     */
    private static void select(Dialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private static String today(int day) {
        // A day of the current month in the year/month/day text the app stores, month counted from
        // 1 and both month and day zero-padded to two digits.
        Calendar calendar = Calendar.getInstance();
        return String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, day);
    }

    @Test
    public void createBoyStoresHimWithTheDefaultPhotoAndShowsHimInTheGrid() {
        Dialog dialog = clickFab();
        // Cancel closes the dialog and stores no partner.
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, DatabaseAssistant.receiveArrayListFromItemsSortById(activity).size());

        dialog = clickFab();
        ((EditText) dialog.findViewById(R.id.new_name_dialog_create)).setText("Alex");
        // Create stores the partner with the default photo as main and opens his screen with his
        // id.
        dialog.findViewById(R.id.button_create).performClick();

        RecordInfoBoy boy = DatabaseAssistant.receiveArrayListFromItemsSortById(activity).get(0);
        assertEquals("Alex", boy.getItemName());
        assertEquals(Utility.receiveResourceUri(activity, R.drawable.default_photo), DatabaseAssistant.receiveMainImageById(activity, boy.getId()));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneBoyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(boy.getId().intValue(), opened.getIntExtra("id", -1));

        // After pause and resume the grid shows the new partner; it is measured and laid out at
        // 720 by 1000 so it has child views to read and click.
        controller.pause().resume();
        idle();
        RecyclerView grid = page(0).findViewById(R.id.recycler_boys);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        View card = grid.getChildAt(0);
        assertEquals("Alex", ((TextView) card.findViewById(R.id.info_text)).getText().toString());
        card.performClick();
        assertEquals(boy.getId().intValue(), shadowOf(activity).getNextStartedActivity().getIntExtra("id", -1));
    }

    @Test
    public void reportsShowTheMonthAndItsEventsPerDayAndAChosenPeriod() {
        // Two events on day 3 of the current month.
        DatabaseAssistant.insertIntoEvents(activity, today(3), 0);
        DatabaseAssistant.insertIntoEvents(activity, today(3), 1);
        selectTab(2);
        TextView start = page(2).findViewById(R.id.start_period);
        TextView finish = page(2).findViewById(R.id.finish_period);
        assertEquals(today(1), start.getText().toString());
        // The period runs from day 1 to the month's last day, taken from getActualMaximum.
        assertEquals(today(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)), finish.getText().toString());

        Dialog dialog = clickFab();
        select(dialog, R.id.spinner_day_report_from, 1);
        // Cancel discards the spinner change and the start stays on day 1.
        dialog.findViewById(R.id.button_cancel_report).performClick();
        assertEquals(today(1), start.getText().toString());

        dialog = clickFab();
        select(dialog, R.id.spinner_day_report_from, 1);
        // Spinner positions count from day 1: position 1 picks day 2 and position 2 picks day 3.
        select(dialog, R.id.spinner_day_report_till, 2);
        dialog.findViewById(R.id.button_choose_report).performClick();
        assertEquals(today(2), start.getText().toString());
        assertEquals(today(3), finish.getText().toString());

        GraphView graph = page(2).findViewById(R.id.graph);
        // One bar per day of the chosen period: day 2 has no events and day 3 has both, giving
        // heights 0 and 2.
        Iterator<? extends DataPointInterface> bars = graph.getSeries().get(0).getValues(0, 10);
        ArrayList<Double> heights = new ArrayList<>();
        while (bars.hasNext()) {
            heights.add(bars.next().getY());
        }
        assertEquals("[0.0, 2.0]", heights.toString());
    }

    @Test
    public void menuOpensAboutAndPrivacyPages() {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // Both menu entries start a view intent for an https page.
        shadowOf(activity).clickMenuItem(R.id.action_policy);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https", about.getData().getScheme());
        assertEquals("https", policy.getData().getScheme());
    }

    @Test
    public void fabFollowsTheSelectedTab() {
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        assertEquals(activity.getString(R.string.hint_add_boy), fab.getTooltipText());
        // getCreatedFromResId tells which drawable resource the button's icon was made from.
        assertEquals(R.drawable.ic_action_add, shadowOf(fab.getDrawable()).getCreatedFromResId());

        selectTab(1);
        assertEquals(activity.getString(R.string.hint_search), fab.getTooltipText());
        assertEquals(R.drawable.ic_action_search, shadowOf(fab.getDrawable()).getCreatedFromResId());
        // On the calendar tab the button opens the month search dialog; on the reports tab, the
        // period dialog.
        assertNotNull(clickFab().findViewById(R.id.spinner_month));

        selectTab(2);
        assertEquals(activity.getString(R.string.hint_choose_period), fab.getTooltipText());
        assertEquals(R.drawable.ic_action_visibility, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertNotNull(clickFab().findViewById(R.id.spinner_day_report_till));
    }

    @Test
    public void recreationKeepsTheTabAndTheCalendarMonth() throws Exception {
        selectTab(1);
        Dialog dialog = clickFab();
        // Five months ahead, wrapped to 0 to 11, so it always differs from the current month: from
        // month 10, (10 + 5) % 12 gives 3.
        int month = (Calendar.getInstance().get(Calendar.MONTH) + 5) % 12;
        select(dialog, R.id.spinner_month, month);
        dialog.findViewById(R.id.button_search).performClick();

        // recreate must keep both the calendar tab and the chosen month.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        ExtendedCalendarView calendar = page(1).findViewById(R.id.calendar);
        assertEquals(month, calendar.getCal().get(Calendar.MONTH));

        selectTab(2);
        dialog = clickFab();
        select(dialog, R.id.spinner_day_report_from, 1);
        dialog.findViewById(R.id.button_choose_report).performClick();
        Bundle state = new Bundle();
        // State is saved into a bundle, the activity destroyed and MainActivity reset, so only the
        // bundle can carry the reports tab and the period start into the new activity.
        controller.saveInstanceState(state).pause().stop().destroy();
        TestSupport.resetMainActivity();
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        // Spinner position 1 chose day 2 as the period start.
        assertEquals(today(2), ((TextView) page(2).findViewById(R.id.start_period)).getText().toString());
    }
}
