/*
 * Represents one calendar month as a month and year pair. It converts to and from Joda LocalDate
 * and java.util.Date, steps to the month before or after, and parcels as two ints.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.joda.time.LocalDate;

public class MonthDate implements Parcelable {
    /**
     * Both values are stored as shorts. month lies in 1 to 12 whenever the int constructor or a
     * LocalDate produced it.
     */
    private short month, year;
    
    public short month() {
        return month;
    }

    public short year() {
        return year;
    }

    public MonthDate(int month, int year) {
        // Only the month is checked; the year is cast to short without a range check.
        if (month < 1 || month > 12) throw new IllegalArgumentException("month must be between 1 and 12");

        this.month = (short) month;
        this.year = (short) year;
    }
    
    public MonthDate(LocalDate localDate) {
        this.year = (short) localDate.getYear();
        this.month = (short) localDate.getMonthOfYear();
    }

    @Override
    public String toString() {
        LocalDate temp = new LocalDate(year, month, 1);
        return temp.toString("MMMM YYYY");
    }

    public LocalDate startDate() {
        return new LocalDate(year, month, 1);
    }

    /**
     * Gives the last day of the month, for example 29 for February in a leap year and 28
     * otherwise.
     */
    public LocalDate endDate() {
        return startDate().dayOfMonth().withMaximumValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * January steps back to December of the previous year; after() mirrors this, with December
     * stepping to January of the next year.
     */
    public MonthDate before() {
        int mm = month-1, yy = year;

        if (mm < 1) {
            mm = 12;
            yy -= 1;
        }

        return new MonthDate(mm, yy);
    }

    public MonthDate after() {
        int mm = month+1, yy = year;

        if (mm > 12) {
            mm = 1;
            yy += 1;
        }

        return new MonthDate(mm, yy);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.month);
        dest.writeInt(this.year);
    }

    public static final Parcelable.Creator<MonthDate> CREATOR = new Parcelable.Creator<MonthDate>() {
        public MonthDate createFromParcel(Parcel source) {
            return new MonthDate(source);
        }

        public MonthDate[] newArray(int size) {
            return new MonthDate[size];
        }
    };

    protected MonthDate(Parcel in) {
        this.month = (short) in.readInt();
        this.year = (short) in.readInt();
    }

    public static MonthDate fromDate(final Date javaDate)
    {
        // Date.getMonth counts from zero and getYear counts from 1900, hence the +1 and +1900.
        // Both read the date in the default time zone.
        return new MonthDate(javaDate.getMonth()+1, javaDate.getYear()+1900);
    }

    public static MonthDate fromDate(final LocalDate joDate)
    {
        return new MonthDate(joDate.getMonthOfYear(), joDate.getYearOfEra());
    }

    /**
     * Gives the current month in the device's default time zone.
     */
    public static MonthDate currentMonth()
    {
        final Date today = new Date();

        return MonthDate.fromDate(today);
    }
}
