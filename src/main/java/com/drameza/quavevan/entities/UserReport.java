/*
 * Describes one report: its id, download and delete URLs, format, frequency and creation time,
 * read from JSON. Only format and frequency are settable, and their setters return this so they
 * can be chained, as in report.setFormat(f).setFrequency(q).
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserReport {
    @SerializedName("report_id")
    String reportId;
    @SerializedName("report_url")
    String reportUrl;
    @SerializedName("delete_url")
    String deleteUrl;
    @SerializedName("format")
    String format;
    @SerializedName("frequency")
    String frequency;
    @SerializedName("created")
    Date created;

    public String getReportId() {
        return reportId;
    }

    public Date getCreated() {
        return created;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Returns the same instance rather than a copy, which is what makes chaining possible.
     */
    public UserReport setFrequency(String frequency) {
        this.frequency = frequency;
        return this;
    }

    public UserReport setFormat(String format) {
        this.format = format;
        return this;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }
}
