/*
 * Bridges java.util.Date to ThreeTen's OffsetDateTime and turns Dates, Joda DateTimes, durations
 * and push timestamps into display text. Results follow the device locale and, for Date input, the
 * device time zone, except where a zone is set explicitly.
 */
package com.drameza.quavevan.utils;

import com.drameza.quavevan.R;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneOffset;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions and display texts.
 */
public class DateTimeUtil {

    public static OffsetDateTime toOffsetDateTime(Date date) {
        // Null passes through; the instant is kept and expressed at UTC offset zero.
        return date == null ? null : OffsetDateTime.ofInstant(DateTimeUtils.toInstant(date), ZoneOffset.UTC);
    }

    /**
     * The local date and time of a vehicle's last location, e.g. "May 3, 2:05 PM".
     */
    public static String convertToLocalForProfileWidget(Date date) {
        if (date == null) return "";
        return new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date);
    }

    /**
     * "Today", "Yesterday" or the date, e.g. "May 3".
     */
    public static String colloquialDate(DateTime dateTime) {
        LocalDate day = dateTime.toLocalDate();
        // Today is taken in the DateTime's own zone, so the comparison does not depend on the
        // device zone.
        LocalDate today = LocalDate.now(dateTime.getZone());
        if (day.equals(today)) return StringUtil.getString(R.string.today);
        if (day.equals(today.minusDays(1))) return StringUtil.getString(R.string.yesterday);
        // Any other day, past or future, falls through to the month and day.
        return DateTimeFormat.forPattern("MMM d").print(dateTime);
    }

    public static String formatTime(DateTime dateTime) {
        return DateTimeFormat.forPattern("h:mm a").print(dateTime);
    }

    public static Period timeUntil(Date end) {
        // Counts days down to milliseconds from now; an end in the past gives negative fields.
        return new Period(System.currentTimeMillis(), end.getTime(), PeriodType.dayTime());
    }

    public static String getFormattedDateString(Date date, String pattern) {
        return Utils.getFormattedDateString(date, pattern);
    }

    /** e.g. 3900 gives "1h 5m". */
    public static String convertSecondsToHourMinutes(Integer seconds) {
        int secs = seconds == null ? 0 : seconds;
        // Null counts as zero, and seconds under a minute are dropped, so 59 gives "0h 0m".
        return (secs / 3600) + "h " + (secs % 3600) / 60 + "m";
    }

    /**
     * The time of day of a push payload's UTC timestamp ("yyyy-MM-dd HH:mm:ss" or ISO), e.g.
     * "3:05 PM"; empty when there is none.
     */
    public static String getNotificationsTimeStampInAMPM(String timestamp) {
        if (Utils.isEmpty(timestamp)) return "";
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Replacing T lets ISO text match the pattern. parse(String) stops after the seconds,
            // so trailing fractions or zones are ignored, and any failure gives empty text.
            Date date = parser.parse(timestamp.replace('T', ' '));
            return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
