/*
 * Holds a named schedule made of time periods, each with a start, an end and a recurrence rule
 * text that marks it as weekday or weekend. The schedule's display name is built from its periods
 * through TimePeriod.toString and shortTimeFormat. The copy constructor gives the copy its own
 * period objects.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class Schedule implements Cloneable
{
    private static final String WEEKDAY_RRULE = "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR";
    private static final String WEEKEND_RRULE = "FREQ=WEEKLY;BYDAY=SA,SU";
    private static final String WEEKDAY_DESC = "Mon-Fri";
    private static final String WEEKEND_DESC = "Sat-Sun";

    @SerializedName("key")
    String key;

    @SerializedName("category")
    String category;

    @SerializedName("name")
    String name;

    @SerializedName("periods")
    List<TimePeriod> periods;

    /**
     * Defaults: empty key, category "working_hours", name "No Schedule" and an empty period list.
     */
    public Schedule() {
        this.key = "";
        this.category = "working_hours";
        this.name = "No Schedule";
        this.periods = new ArrayList<TimePeriod>();
    }

    /**
     * Copies each period into a new TimePeriod, so edits to the copy's periods leave the
     * original's untouched. The immutable Joda date-times themselves are shared.
     */
    public Schedule(Schedule other) {
        this.key = other.key;
        this.name = other.name;
        this.category = other.category;
        this.periods = new ArrayList<TimePeriod>();
        for (TimePeriod period: other.periods) {
            this.periods.add(new TimePeriod(period));
        }
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public String getCategory()
    {
        return category;
    }

    /**
     * Replaces a null list with an empty one and returns the live list.
     */
    public List<TimePeriod> getPeriods() {
        if (periods == null) {
            periods = new ArrayList<>();
        }
        return periods;
    }

    /**
     * Joins each period's text with ", ". For example, a 9:00-17:00 weekday period and a
     * 10:00-14:00 weekend period give "9AM-5PM Mon-Fri, 10AM-2PM Sat-Sun"; no periods give "No
     * Schedule".
     */
    public static String defaultNameFromPeriods(List<TimePeriod> periods) {
        if (ListUtils.isEmpty(periods)) {
            return "No Schedule";
        }

        StringBuilder schedString = new StringBuilder();
        for (TimePeriod period : periods) {
            if (schedString.length() > 0) {
                schedString.append(", ");
            }
            schedString.append(period.toString());
        }

        return schedString.toString();
    }

    public String getDefaultName() {
        return toString();
    }

    @Override
    public String toString() {
        return defaultNameFromPeriods(this.periods);
    }

    /**
     * Start and end are full date-times, fixed on 1 Jan 2001 by default. getStart/getEnd return
     * only the time of day, and rrule says which days apply.
     */
    public static class TimePeriod
    {

        @SerializedName("start")
        LocalDateTime start;

        @SerializedName("end")
        LocalDateTime end;

        @SerializedName("rrule")
        String rrule;

        /**
         * Defaults to 9:00 to 17:00 with an empty rule, which matches neither weekday nor weekend,
         * so toString gives "Unknown Schedule".
         */
        public TimePeriod() {
            this.start = new LocalDateTime(2001, 1, 1, 9, 0);
            this.end = new LocalDateTime(2001, 1, 1, 17, 0);
            this.rrule = "";
        }

        public TimePeriod(TimePeriod other) {
            this.start = other.start;
            this.end = other.end;
            this.rrule = other.rrule;
        }

        public LocalTime getStart() {
            return this.start.toLocalTime();
        }

        /**
         * Prints the full date-time; the default start gives "2001-01-01 09:00:00".
         */
        public String getStartAsString()
        {
            return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(start);
        }

        public LocalTime getEnd() {
            return this.end.toLocalTime();
        }

        public String getEndAsString()
        {
            return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(end);
        }

        public void setToDefaultWeekday() {
            this.rrule = WEEKDAY_RRULE;
            this.start = new LocalDateTime(2001, 1, 1, 9, 0);
            this.end = new LocalDateTime(2001, 1, 1, 17, 0);
        }

        public void setToDefaultWeekend() {
            this.rrule = WEEKEND_RRULE;
            this.start = new LocalDateTime(2001, 1, 1, 9, 0);
            this.end = new LocalDateTime(2001, 1, 1, 17, 0);
        }

        /**
         * These are plain substring checks, so a rule listing the days in another order or as a
         * subset matches neither.
         */
        public boolean isWeekend() {
            return this.rrule.contains("SA,SU");
        }

        public boolean isWeekday() {
            return this.rrule.contains("MO,TU,WE,TH,FR");
        }

        @Override
        public String toString() {
            String ret_val = "";

            // Weekday is tested first, so a rule containing both day lists is described as
            // Mon-Fri.
            if (this.isWeekday()) {
                ret_val = TimePeriod.shortTimeFormat(this.start.toLocalTime()) + "-" + TimePeriod.shortTimeFormat(this.end.toLocalTime()) + " " + WEEKDAY_DESC;
            }
            else if (this.isWeekend()) {
                ret_val = TimePeriod.shortTimeFormat(this.start.toLocalTime()) + "-" + TimePeriod.shortTimeFormat(this.end.toLocalTime()) + " " + WEEKEND_DESC;
            }
            else {
                ret_val = "Unknown Schedule";
            }
            return ret_val;
        }

        public String getRruleAsString() {
            return this.rrule;
        }

        /**
         * Keeps the existing date and replaces hour and minute; seconds and milliseconds become
         * zero.
         */
        public void setStart(int hours, int minutes) {
            this.start = new LocalDateTime(this.start.getYear(), this.start.getMonthOfYear(), this.start.getDayOfMonth(), hours, minutes);
        }

        public void setEnd(int hours, int minutes) {
            this.end = new LocalDateTime(this.end.getYear(), this.end.getMonthOfYear(), this.end.getDayOfMonth(), hours, minutes);
        }

        /**
         * Formats 12-hour time with no space before AM/PM, showing minutes only when non-zero and
         * padding them to two digits. For example, 13:05 gives "1:05PM", 9:00 gives "9AM", 0:30
         * gives "12:30AM", 12:00 gives "12PM", and null gives "".
         */
        public static String shortTimeFormat(LocalTime theTime) {
            int hours;
            int minutes;
            String ampm = "AM";
            if (theTime == null) {
                return "";
            }
            hours = theTime.getHourOfDay();
            minutes = theTime.getMinuteOfHour();

            String time_string;

            if (hours > 12) {
                ampm = "PM";
                hours = hours - 12;
                time_string = String.valueOf(hours);
            }
            else if (hours == 12) {
                ampm = "PM";
                time_string = "12";
            }
            else if (hours == 0) {
                time_string = "12";
            }
            else {
                time_string = String.valueOf(hours);
            }

            if (theTime.getMinuteOfHour() != 0) {
                time_string += ":" + (minutes < 10 ? "0" : "") + String.valueOf(minutes) + ampm;
            }
            else {
                time_string += ampm;
            }
            return time_string;
        }
    }
}
