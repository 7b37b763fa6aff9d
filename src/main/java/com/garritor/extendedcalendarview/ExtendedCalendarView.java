/*
 * Draws one month as a vertical layout: a title line, then a seven-column grid whose cells are
 * week day names, blank cells and Day objects. rebuildCalendar reads the month from the shared
 * Calendar field, builds the cell list, asks CalendarProvider which start_day values fall inside
 * the month, and hands both to a fresh DaysAdapter. Callers change the month through getCal() and
 * then call rebuildCalendar. A content observer is registered only while the view is attached, and
 * it reruns the rebuild whenever provider rows change. Grid taps on Day cells are forwarded to the
 * optional OnDayClickListener.
 */
package com.garritor.extendedcalendarview;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.sexdiary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shows one month: a title with the month's name and the year, and the days in weeks. Days that
 * have a row in CalendarProvider are marked.
 */
public class ExtendedCalendarView extends LinearLayout
{
    /**
     * position and id come from the grid, and position counts the seven week day names and any
     * blank cells before the 1st.
     */
    public interface OnDayClickListener
    {
        void onDayClicked(AdapterView<?> parent, View view, int position, long id, Day day);
    }

    // The month shown. Its day stays 1, so setting another month never rolls into the next one
    private final Calendar cal = Calendar.getInstance();

    private final TextView title;
    private final GridView grid;
    /**
     * Null means day taps are ignored.
     */
    private OnDayClickListener dayClickListener;

    // Redraws the marks when the provider's rows change
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper()))
    {
        @Override
        public void onChange(boolean selfChange)
        {
            rebuildCalendar();
        }
    };

    public ExtendedCalendarView(Context context)
    {
        this(context, null);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        // After this, DAY_OF_WEEK of cal is the week day of the 1st, which rebuildCalendar uses to
        // count the blank cells.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // 8dp converted to pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        title.setPadding(0, padding, 0, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Object item = parent.getItemAtPosition(position);
                // Week day names and empty cells are not days
                if (item instanceof Day && dayClickListener != null)
                {
                    dayClickListener.onDayClicked(parent, view, position, id, (Day) item);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The first draw happens in the constructor, so the provider is already queried here,
        // before the view is attached.
        rebuildCalendar();
    }

    /**
     * Returns the live field, not a copy. A change shows only after the next rebuildCalendar.
     */
    public Calendar getCal()
    {
        return cal;
    }

    public void setOnDayClickListener(OnDayClickListener listener)
    {
        dayClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Descendants are enabled because inserts notify ".../events/<id>" rather than CONTENT_URI
        // itself.
        getContext().getContentResolver().registerContentObserver(CalendarProvider.CONTENT_URI, true, observer);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Unregistered on detach to pair with the registration in onAttachedToWindow, so a
        // detached view gets no more rebuilds.
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onDetachedFromWindow();
    }

    /**
     * Redraws the month held by getCal(): title, week day names, empty cells before the 1st, days.
     */
    public void rebuildCalendar()
    {
        Locale locale = Locale.getDefault();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG_STANDALONE, locale);
        // Only the first character is upper-cased and the rest is kept. For example, "march" with
        // year Y becomes "March Y".
        title.setText(String.format(locale, "%s%s %d", monthName.substring(0, 1).toUpperCase(locale), monthName.substring(1), year));

        ArrayList<Object> cells = new ArrayList<>();

        // Weeks start on the locale's first day of the week
        int firstDayOfWeek = cal.getFirstDayOfWeek();
        // A separate Calendar whose week day is set seven times. Only its week day name is read.
        Calendar weekDay = Calendar.getInstance();
        for (int i = 0; i < 7; i++)
        {
            // Walks the Calendar constants 1..7, starting at the first day of the week. With
            // MONDAY (2) first: i=0 gives (2-1+0)%7+1=2 (Monday), and i=6 gives 7%7+1=1 (Sunday).
            weekDay.set(Calendar.DAY_OF_WEEK, (firstDayOfWeek - 1 + i) % 7 + 1);
            cells.add(weekDay.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
        }

        // Number of blanks before the 1st. Example: the 1st is SUNDAY (1) and weeks start on
        // MONDAY (2), so (1-2+7)%7=6 blanks. If weeks start on Sunday, that gives 0.
        int emptyCells = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < emptyCells; i++)
        {
            cells.add(null);
        }

        for (int day = 1; day <= daysInMonth; day++)
        {
            cells.add(new Day(year, month, day));
        }

        // Julian day of the 1st, computed as EventsActivity computes the days it stores
        long millis = cal.getTimeInMillis();
        // The offset passed is the local zone's offset in seconds at the instant held by cal,
        // which is the 1st at the time of day cal was created.
        int firstJulianDay = Time.getJulianDay(millis, TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().getOffset(millis)));

        Set<Integer> markedDays = new HashSet<>();
        // BETWEEN includes both ends. For a 31-day month whose 1st is Julian day J, this covers J
        // to J+30.
        Cursor cursor = getContext().getContentResolver().query(CalendarProvider.CONTENT_URI, new String[]{"start_day"},
                "start_day BETWEEN ? AND ?",
                new String[]{Integer.toString(firstJulianDay), Integer.toString(firstJulianDay + daysInMonth - 1)}, null);
        while (cursor.moveToNext())
        {
            // Converts a Julian day to a day of the month: J+9 becomes 10. Several rows on one day
            // collapse into one entry of the Set.
            markedDays.add(cursor.getInt(0) - firstJulianDay + 1);
        }
        cursor.close();

        // A new adapter is built on every rebuild, so the grid always shows the latest cells and
        // marks.
        grid.setAdapter(new DaysAdapter(cells, markedDays));
    }

    /**
     * Cells of the grid: week day names (String), empty cells (null) and days (Day).
     */
    private static class DaysAdapter extends BaseAdapter
    {
        /**
         * Indexes 0-6 are week day names, then the nulls for blank cells, then one Day per day of
         * the month.
         */
        private final ArrayList<Object> cells;
        /**
         * Holds days of the month, starting at 1, not Julian days.
         */
        private final Set<Integer> markedDays;

        DaysAdapter(ArrayList<Object> cells, Set<Integer> markedDays)
        {
            this.cells = cells;
            this.markedDays = markedDays;
        }

        @Override
        public int getCount()
        {
            return cells.size();
        }

        @Override
        public Object getItem(int position)
        {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Every view this adapter creates is a TextView, so a recycled convertView can be
            // cast.
            TextView cell = (TextView) convertView;
            if (cell == null)
            {
                cell = new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
                cell.setPadding(0, padding, 0, padding);
            }

            Object item = cells.get(position);
            // A recycled cell may still carry another day's mark, so the background is cleared
            // before deciding again.
            cell.setBackground(null);
            if (item instanceof Day)
            {
                int day = ((Day) item).getDay();
                cell.setText(String.valueOf(day));
                cell.setTextColor(Color.BLACK);
                if (markedDays.contains(day))
                {
                    cell.setBackgroundResource(R.drawable.calendar_day_marked);
                }
            }
            else
            {
                // A null item is a blank cell before the 1st.
                cell.setText(item == null ? "" : (String) item);
                cell.setTextColor(Color.GRAY);
            }
            return cell;
        }
    }
}
