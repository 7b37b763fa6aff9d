package com.garritor.extendedcalendarview;

/**
 * One day of the month shown by ExtendedCalendarView. The month counts from 0, as Calendar.MONTH does.
 */
public class Day
{
    private final int year;
    private final int month;
    private final int day;

    /**
     * Values are stored as given, with no range check; month 0 is January.
     */
    public Day(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }
}
