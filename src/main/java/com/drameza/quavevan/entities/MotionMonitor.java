/*
 * Holds a motion monitor's status, key and start and end dates, as mapped from JSON by Gson field
 * names. It decides whether the monitor is active by combining a status check with an end-date
 * check.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.Utils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MotionMonitor
{
    /**
     * End date that marks a monitor as always active.
     */
    static public final Date AlwaysActiveDate = (new DateTime(2099, 1, 1, 0,0,0, DateTimeZone.UTC)).toDate();

    @SerializedName("status")
    String status;

    @SerializedName("end_time")
    Date endDate;

    @SerializedName("start_time")
    Date startDate;

    @SerializedName("key")
    String key;

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() { return startDate; }

    public boolean isActive()
    {
        return isStatusActive() && isDateRangeActive();
    }

    public boolean isStatusActive()
    {
        // An empty status, or "inactive" or "expired" in any letter case, counts as not active;
        // every other non-empty value counts as active.
        return !Utils.isEmpty(status) && !status.equalsIgnoreCase("inactive") && !status.equalsIgnoreCase("expired");
    }

    public boolean isDateRangeActive()
    {
        if (endDate == null)
            return true;
        else
        {
            // The end date itself is excluded: at the exact end instant the monitor is no longer
            // active.
            return DateTime.now(DateTimeZone.UTC).isBefore(new DateTime(endDate));
        }
    }

    public boolean isAlwaysActive()
    {
        // Date.equals compares millisecond instants, so only an end date exactly at the sentinel
        // instant, or no end date at all, qualifies.
        return isStatusActive() &&
             (endDate == null || endDate.equals(AlwaysActiveDate));
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
