/*
 * Holds one vehicle trouble code whose fields map to JSON keys through Gson's @SerializedName, and
 * lets Android pass it between components by flattening it into a Parcel. Getters return the
 * stored fields directly. The two date methods format the reported time with patterns loaded from
 * string resources. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and each code carries its Resolution entries as a nested parceled list.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.R;
import com.drameza.quavevan.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Class that represents one of the vehicles trouble codes.
 */
public class TroubleCode implements Parcelable {
    @SerializedName("code")
    private String code;

    @SerializedName("severity")
    private int severity;

    @SerializedName("description")
    private String description;

    @SerializedName("detailed_description")
    private String detailedDescription;

    /**
     * Moment the code was reported; it is parceled as epoch milliseconds, with -1 standing for a
     * missing date.
     */
    @SerializedName("reported")
    private java.util.Date reported;

    @SerializedName("reported_tz_abbreviations")
    private List<String> reportedTimezones;

    /**
     * Lower repair cost bound; if the JSON omits the key, the field keeps the int default of 0, as
     * does repairCostHigh.
     */
    @SerializedName("repair_cost_low")
    private int repairCostLow;

    @SerializedName("repair_cost_high")
    private int repairCostHigh;

    /**
     * Only field compared by hasDetail; a null value there makes hasDetail return false.
     */
    @SerializedName("provider")
    String provider;

    @SerializedName("symptoms")
    private List<String> symptoms;

    @SerializedName("article_url")
    private String articleUrl;

    @SerializedName("problems")
    private List<String> problems;

    @SerializedName("resolutions")
    private List<Resolution> resolutions;

    /**
     * Determines if the object contains detail about the failure
     *
     * @return true - there is detail, false otherwise
     */
    public boolean hasDetail() {
        // A missing provider gives false; the match ignores case.
        return "repairpal".equalsIgnoreCase(provider);
    }

    public List<String> getProblems() {
        return problems;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public List<Resolution> getResolutions() {
        return resolutions;
    }

    public String getDetailedDescription() {
        return detailedDescription;
    }

    public int getSeverity() {
        return severity;
    }

    public Date getReported() {
        return reported;
    }

    public List<String> getReportedTimezones() {
        return reportedTimezones;
    }

    public int getRepairCostLow() {
        return repairCostLow;
    }

    public int getRepairCostHigh() {
        return repairCostHigh;
    }

    public String getCode() { return code; }

    public String getDescription() { return description;}

    /**
     * Returns an empty string when no date was reported. Otherwise it builds a new formatter on
     * each call from the R.string.date_format_dtc pattern in the device's default locale, so calls
     * share no formatter state.
     */
    public String getDateReported() {
        if(reported == null) return "";

        SimpleDateFormat dateFormatter = new SimpleDateFormat(StringUtil.getString(R.string.date_format_dtc), Locale.getDefault());
        return dateFormatter.format(reported);
    }

    /**
     * @return Date reported including time, formatted to string.
     */
    public String getDateTimeReported() {
        // Same null rule and per-call formatter as getDateReported, but the pattern comes from
        // R.string.date_format_vehicle_profile.
        if(reported == null) return "";

        SimpleDateFormat dateFormatter = new SimpleDateFormat(StringUtil.getString(R.string.date_format_vehicle_profile),Locale.getDefault());
        return dateFormatter.format(reported);
    }

    public List<String> getSymptoms() {
        return symptoms;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeInt(this.severity);
        dest.writeString(this.description);
        dest.writeString(this.detailedDescription);
        // A date with getTime() 1000 is written as 1000 and read back as new Date(1000); a null
        // date is written as -1 and read back as null.
        dest.writeLong(this.reported != null ? this.reported.getTime() : -1);
        // writeStringList records a null list differently from an empty one, so
        // createStringArrayList on the reading side returns null for it.
        dest.writeStringList(this.reportedTimezones);
        dest.writeInt(this.repairCostLow);
        dest.writeInt(this.repairCostHigh);
        dest.writeString(this.provider);
        dest.writeStringList(this.symptoms);
        dest.writeString(this.articleUrl);
        dest.writeStringList(this.problems);
        // writeList stores each Resolution together with its class name, so the reader needs a
        // class loader that can find Resolution.
        dest.writeList(this.resolutions);
    }

    public TroubleCode() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing either side without
     * the other shifts every later read onto the wrong field.
     */
    protected TroubleCode(Parcel in) {
        this.code = in.readString();
        this.severity = in.readInt();
        this.description = in.readString();
        this.detailedDescription = in.readString();
        long tmpReported = in.readLong();
        this.reported = tmpReported == -1 ? null : new Date(tmpReported);
        this.reportedTimezones = in.createStringArrayList();
        this.repairCostLow = in.readInt();
        this.repairCostHigh = in.readInt();
        this.provider = in.readString();
        this.symptoms = in.createStringArrayList();
        this.articleUrl = in.readString();
        this.problems = in.createStringArrayList();
        // The list is created before readList fills it, so resolutions is never null after
        // unparceling, and a null list that was written comes back empty.
        this.resolutions = new ArrayList<Resolution>();
        in.readList(this.resolutions, Resolution.class.getClassLoader());
    }

    /**
     * Android requires this static creator to rebuild TroubleCode objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TroubleCode> CREATOR = new Parcelable.Creator<TroubleCode>() {
        @Override
        public TroubleCode createFromParcel(Parcel source) {
            return new TroubleCode(source);
        }

        @Override
        public TroubleCode[] newArray(int size) {
            return new TroubleCode[size];
        }
    };

    /**
     * Class for repair detail, part of the trouble code
     */
    public static class Resolution implements Parcelable {
        @SerializedName("best_practices")
        private List<String> bestPractices;

        @SerializedName("misdiagnoses")
        private List<String> misdiagnoses;

        @SerializedName("parts")
        private List<String> parts;

        /**
         * Boxed Float rather than float, so a price missing from the JSON stays null instead of
         * becoming 0.
         */
        @SerializedName("price_high")
        private Float priceHigh;

        @SerializedName("price_low")
        private Float priceLow;

        @SerializedName("service")
        private String service;

        @SerializedName("symptoms")
        private List<String> symptoms;

        public List<String> getBestPractices() {
            return bestPractices;
        }

        public List<String> getMisdiagnoses() {
            return misdiagnoses;
        }

        public List<String> getParts() {
            return parts;
        }

        public Float getPriceHigh() {
            return priceHigh;
        }

        public Float getPriceLow() {
            return priceLow;
        }

        public String getService() {
            return service;
        }

        public List<String> getSymptoms() {
            return symptoms;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.bestPractices);
            dest.writeStringList(this.misdiagnoses);
            dest.writeStringList(this.parts);
            // writeValue accepts a null Float, which writeFloat cannot; readValue in the Parcel
            // constructor then returns null for it.
            dest.writeValue(this.priceHigh);
            dest.writeValue(this.priceLow);
            dest.writeString(this.service);
            dest.writeStringList(this.symptoms);
        }

        public Resolution() {
        }

        /**
         * Mirrors the order in Resolution.writeToParcel: best practices, misdiagnoses, parts, high
         * price, low price, service, symptoms.
         */
        protected Resolution(Parcel in) {
            this.bestPractices = in.createStringArrayList();
            this.misdiagnoses = in.createStringArrayList();
            this.parts = in.createStringArrayList();
            // The cast is needed because readValue returns Object; a written null comes back as
            // null.
            this.priceHigh = (Float) in.readValue(Float.class.getClassLoader());
            this.priceLow = (Float) in.readValue(Float.class.getClassLoader());
            this.service = in.readString();
            this.symptoms = in.createStringArrayList();
        }

        /**
         * Used by readList in TroubleCode(Parcel) to rebuild each Resolution from its parceled
         * fields.
         */
        public static final Parcelable.Creator<Resolution> CREATOR = new Parcelable.Creator<Resolution>() {
            @Override
            public Resolution createFromParcel(Parcel source) {
                return new Resolution(source);
            }

            @Override
            public Resolution[] newArray(int size) {
                return new Resolution[size];
            }
        };
    }
}
