/*
 * Models one maintenance item for a vehicle, filled by Gson from snake_case JSON and passed
 * between Android components as a Parcelable. The next-service date and mileage drive every status
 * check. isOverdue, isDueSoon and isDueSooner compare them with the current time and a supplied
 * odometer reading. urgencyScoreForVehicleMiles folds both into one number, which
 * urgencyStateForVehicleMiles sorts into a level, and getNextDueDescription and
 * urgencyStringForVehicleMiles turn them into user-facing text. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.drameza.quavevan.entities.maintenence;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class MaintenanceAction implements Parcelable {
    @SerializedName("category")
    String category;

    @SerializedName("created")
    Date created;

    @SerializedName("description")
    String description;

    @SerializedName("maintenance_action_key")
    String maintenanceActionKey;

    @SerializedName("miles_interval")
    Integer milesInterval;

    @SerializedName("months_interval")
    Integer monthsInterval;

    @SerializedName("offer_category_id")
    String offerCategoryId;

    @SerializedName("summary")
    String summary;

    @SerializedName("updated")
    Date updated;

    /**
     * Mapped from the JSON "key" property, not from maintenance_action_key, which fills the
     * separate maintenanceActionKey field.
     */
    @SerializedName("key")
    String carMaintenanceActionKey;

    @SerializedName("last_serviced_date")
    Date lastServicedDate;

    @SerializedName("last_serviced_miles")
    Integer lastServicedMiles;

    /**
     * Either next-service value may be null; with both null, isDue reports false and the urgency
     * methods report Unknown.
     */
    @SerializedName("next_service_date")
    Date nextServiceDate;

    @SerializedName("next_service_miles")
    Integer nextServiceMiles;

    /**
     * One urgency unit is 500 miles or two weeks (1,209,600,000 ms), so a score of 1.0 means one
     * unit past the due point and -1.0 means one unit before it.
     */
    static final double urgencyUnitMiles = 500;
    static final long urgencyUnitSeconds = 2 * 7 * 24 * 60 * 60;
    static final long urgencyUnitMilliSSeconds = 2 * 7 * 24 * 60 * 60 * 1000;

    public enum AlertState {
        NoActivity,
        Due,
        OverDue
    }

    public String getCarMaintenanceActionKey() {
        return carMaintenanceActionKey;
    }

    public Date getLastServicedDate() {
        return lastServicedDate;
    }

    /**
     * Formats in UTC as yyyy-MM-dd so the printed day does not depend on the device time zone, and
     * returns null when no date is recorded.
     */
    public String getLastServicedDateAsString(){
        if ( lastServicedDate == null ){
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(lastServicedDate);
    }

    public void setLastServicedDate(Date lastServicedDate) {
        this.lastServicedDate = lastServicedDate;
    }

    public void setLastServicedMiles(Integer lastServicedMiles) {
        this.lastServicedMiles = lastServicedMiles;
    }

    public Integer getLastServicedMiles() {
        return lastServicedMiles;
    }

    public Date getNextServiceDate() {
        return nextServiceDate;
    }

    public Integer getNextServiceMiles() {
        return nextServiceMiles;
    }
    public String getCategory() {
        // Returns an empty string instead of null, so callers can use the category without a null
        // check.
        if (category == null) {
            return "";
        }
        return category;
    }

    public Date getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getMaintenanceActionKey() {
        return maintenanceActionKey;
    }

    public Integer getMilesInterval() {
        return milesInterval;
    }

    public void setMilesInterval(Integer milesInterval) {
        this.milesInterval = milesInterval;
    }

    public Integer getMonthsInterval() {
        return monthsInterval;
    }

    public void setMonthsInterval(Integer monthsInterval) {
        this.monthsInterval = monthsInterval;
    }

    public String getOfferCategoryId() {
        return offerCategoryId;
    }

    public String getSummary() {
        return summary;
    }

    public Date getUpdated() {
        return updated;
    }

    /**
     * Mileage counts only when strictly greater, so a vehicle at exactly 30,000 with service at
     * 30,000 is not yet overdue but 30,001 is. Each check is skipped when its data is null.
     */
    public boolean isOverdue(Integer vehicleMiles) {
        if (getNextServiceMiles() != null && vehicleMiles != null) {
            if (vehicleMiles > getNextServiceMiles()) {
                return true;
            }
        }
        if (getNextServiceDate() != null &&
                getNextServiceDate().before(new Date())) {
            return true;
        }
        return false;
    }

    public boolean isDueSoon(Integer vehicleMiles) {
        if (getNextServiceMiles() != null && vehicleMiles != null) {
            // For example, service at 10,000 and a reading of 9,600 leaves 400, under 500, so this
            // returns true; readings already past the target give negative gaps and also count.
            if (getNextServiceMiles() - vehicleMiles < 500) {
                return true;
            }
        }

        if (getNextServiceDate() != null) {
            DateTime dateTime = new DateTime(getNextServiceDate());
            Duration duration = new Duration(DateTime.now(DateTimeZone.UTC), dateTime);
            // getStandardDays truncates, so a date 13 days and 23 hours ahead counts as 13 days.
            // Past dates give negative days and also return true.
            long interval = duration.getStandardDays();
            if (interval < 2 * 7) {
                return true;
            }
        }
        return false;
    }

    public boolean isDue() {

        // True whenever any schedule exists, whether or not it is close.
        return (getNextServiceMiles() != null || getNextServiceDate() != null);
    }

    /**
     * Returns true when this action should be listed before other. An action with a schedule comes
     * before one without. When both have dates, the earlier date decides and mileage is ignored;
     * otherwise the lower nextServiceMiles wins when both have one. A date-only action against a
     * miles-only action returns false in both directions.
     */
    public boolean isDueSooner(MaintenanceAction other, Integer vehicleMiles) {

        if (other == null) {
            return this.isDue();
        }
        if (this == other) {
            return false;
        }

        if (!this.isDue() && other.isDue()) {
            return false;
        }
        if (this.isDue() && !other.isDue()) {
            return true;
        }

        if ((this.getNextServiceDate() != null) &&
                (other.getNextServiceDate() != null)) {

            return this.getNextServiceDate().before(other.getNextServiceDate()) ? true : false;
        }
        if ((this.getNextServiceMiles() != null) &&
                (other.getNextServiceMiles() != null) &&
                (this.getNextServiceMiles() < other.getNextServiceMiles())) {

            return true;
        }
        return false;
    }

    /**
     * Spans of 60 days or more are shown in 30-day months, 14 days or more in weeks, and anything
     * shorter in days. Math.round rounds half up: 75 days gives 2.5, shown as "3 months"; 20 days
     * gives 2.86, shown as "3 weeks".
     */
    String timeDurationStringForInterval(Duration duration) {
        long interval = duration.getStandardDays();


        if (interval >= 60) {
            int months = (int) Math.round(interval / 30.0);
            NumberFormat nf = NumberFormat.getInstance();
            String monthString = nf.format(months) + ((months == 1) ? " month" : " months");
            return monthString;
        } else if (interval >= 2 * 7) {
            int weeks = (int) Math.round(interval / 7.0);
            NumberFormat nf = NumberFormat.getInstance();
            String string = nf.format(weeks) + ((weeks == 1) ? " week" : " weeks");
            return string;
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            String days = nf.format(interval) + ((interval == 1) ? " day" : " days");
            return days;
        }
    }

    /**
     * Mileage takes priority, and the date is used only when nextServiceMiles is null. With
     * service at 10,000, a reading of 9,250 and unit "mi", the text is "Due in 750 mi.". A reading
     * of exactly 10,000 falls into the past-due branch as "0 mi past due". Without a reading the
     * text is "Due at 10,000 mi.", and with neither value it is empty.
     */
    public String getNextDueDescription(Integer vehicleMiles, String distanceUnit) {
        StringBuilder sb = new StringBuilder();
        if (getNextServiceMiles() != null) {
            if (vehicleMiles != null) {
                int milesUntilDue = getNextServiceMiles() - vehicleMiles;
                NumberFormat nf = NumberFormat.getInstance();

                String milesString = nf.format(Math.abs(milesUntilDue));

                if (milesUntilDue > 0) {
                    sb.append("Due in ");
                    sb.append(milesString);
                    sb.append(" ");
                    sb.append(distanceUnit);
                    sb.append(".");
                } else {
                    sb.append(milesString);
                    sb.append(" ");
                    sb.append(distanceUnit);
                    sb.append(" past due");
                }
            } else {
                sb.append("Due at ");
                NumberFormat nf = NumberFormat.getInstance();
                String milesString = nf.format(getNextServiceMiles());
                sb.append(milesString);
                sb.append(" ");
                sb.append(distanceUnit);
                sb.append(".");
            }
        } else if (getNextServiceDate() != null) {
            Date now = new Date();
            DateTime dateTime = new DateTime(getNextServiceDate());
            if (getNextServiceDate().after(now)) {
                Duration duration = new Duration(DateTime.now(), dateTime);
                sb.append("Due in ");
                sb.append(timeDurationStringForInterval(duration));

                sb.append(".");
            } else {
                // Measured from the due date to now so that the span is positive for the past-due
                // wording.
                Duration duration = new Duration(dateTime, DateTime.now(DateTimeZone.UTC));
                sb.append(timeDurationStringForInterval(duration));
                sb.append(" past due.");
            }
        }

        return sb.toString();
    }

    public AlertState getAlertState() {
        // TODO this needs work.
        return AlertState.NoActivity;
    }

    /**
     * Milliseconds from now until date, negative once date has passed; date must not be null.
     */
    static long timeIntervalSinceNow(Date date) {
        long now = new Date().getTime();
        return date.getTime() - now;
    }

    /**
     * The score is the larger, meaning more urgent, of the time and mileage scores. A date 7 days
     * ahead scores -0.5; a reading of 9,800 against 10,000 scores -200/500 = -0.4; the result is
     * -0.4. A null reading counts as 0 miles, which makes the mileage score strongly negative.
     * With neither target set the score stays -Double.MAX_VALUE.
     */
    public double urgencyScoreForVehicleMiles(Integer vehicleMiles) {
        int miles = (vehicleMiles == null) ? 0 : vehicleMiles;
        double timeUrgency = -Double.MAX_VALUE;
        if (nextServiceDate != null) {
            timeUrgency = Math.max(-Double.MAX_VALUE,
                    -timeIntervalSinceNow(nextServiceDate) / (double) urgencyUnitMilliSSeconds);
        }

        double urgency = timeUrgency;
        if (nextServiceMiles != null) {
            urgency =
                    Math.max(urgency,
                            (miles - nextServiceMiles) / urgencyUnitMiles);
        }
        return urgency;
    }

    /**
     * Sorts the score into a level: -Double.MAX_VALUE is Unknown, below -1 is Normal, -1 through 0
     * inclusive is DueSoon, and above 0 is Overdue. For example, -0.4 gives DueSoon and 0.2 gives
     * Overdue.
     */
    public UrgencyState urgencyStateForVehicleMiles(Integer vehicleMiles) {
        double value = urgencyScoreForVehicleMiles(vehicleMiles);
        if (value == -Double.MAX_VALUE) {
            return UrgencyState.Unknown;
        }

        if (value < -1.0) {
            return UrgencyState.Normal;
        }
        if (value <= 0) {
            return UrgencyState.DueSoon;
        }
        if (value > 0) {
            return UrgencyState.Overdue;
        }
        return UrgencyState.Unknown;
    }

    /**
     * Describes whichever of time or mileage scores higher. With shorter set, the summary leads
     * the sentence ("Oil change due in …"); otherwise the text starts with "Due in" and has no
     * summary.
     */
    String urgencyStringForVehicleMiles(Context context, Integer vehicleMiles, boolean shorter) {
        if (nextServiceDate == null && nextServiceMiles == null) {
            return "No service history. Setup reminders now.";
        }
        double timeUrgency = -Double.MAX_VALUE;
        if (nextServiceDate != null) {
            timeUrgency = -timeIntervalSinceNow(nextServiceDate) / (double) (urgencyUnitMilliSSeconds);
        }
        double milesUrgency = -Double.MAX_VALUE;
        int miles = (vehicleMiles == null) ? 0 : vehicleMiles;

        if (nextServiceMiles != null) {
            milesUrgency = (miles - nextServiceMiles) / urgencyUnitMiles;
        }
        String dueString = "%s" + " due in %s" + ".";
        String overdueString = "%s" + " is %s past due!";

        String key = summary;

        if (!shorter) {
            dueString = "%s" + "Due in %s" + ".";
            overdueString = "%s" + "%s past due!";
            key = "";
        }
        // A null nextServiceMiles leaves the mileage score at -Double.MAX_VALUE, so the time
        // branch runs. A null nextServiceDate leaves the time score there, so the mileage branch
        // runs.
        if (timeUrgency > milesUrgency) {
            long deltaT = timeIntervalSinceNow(nextServiceDate);
            if (deltaT >= 0) {
                return String.format(dueString, key, durationStringForInterval(deltaT));
            } else {
                return String.format(overdueString, key, durationStringForInterval(-deltaT));
            }
        }
        Integer deltaM = nextServiceMiles - miles;
        if (deltaM >= 0) {
            return String.format(dueString, key, distanceStringForMiles(deltaM));
        } else {
            return String.format(overdueString, key, distanceStringForMiles(-deltaM));
        }
    }

    String distanceStringForMiles(int miles) {
        return "";
    }

    String durationStringForInterval(long time) {
        return "";
    }

    public static final Parcelable.Creator<MaintenanceAction> CREATOR = new Parcelable.Creator<MaintenanceAction>() {
        @Override
        public MaintenanceAction createFromParcel(Parcel in) {
            return new MaintenanceAction(in);
        }

        @Override
        public MaintenanceAction[] newArray(int size) {
            return new MaintenanceAction[size];
        }
    };

    /**
     * readValue is used for Date and Integer fields so that nulls round-trip; each read must match
     * the position of its write in writeToParcel.
     */
    protected MaintenanceAction(Parcel in) {
        category = in.readString();
        created = (Date)in.readValue(Date.class.getClassLoader());
        description = in.readString();
        maintenanceActionKey = in.readString();
        milesInterval = (Integer)in.readValue(Integer.class.getClassLoader());
        monthsInterval = (Integer)in.readValue(Integer.class.getClassLoader());
        offerCategoryId = in.readString();
        summary = in.readString();
        updated = (Date)in.readValue(Date.class.getClassLoader());
        carMaintenanceActionKey = in.readString();
        lastServicedDate = (Date)in.readValue(Date.class.getClassLoader());
        lastServicedMiles = (Integer)in.readValue(Integer.class.getClassLoader());
        nextServiceDate = (Date)in.readValue(Date.class.getClassLoader());
        nextServiceMiles = (Integer)in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeValue(created);
        dest.writeString(description);
        dest.writeString(maintenanceActionKey);
        dest.writeValue(milesInterval);
        dest.writeValue(monthsInterval);
        dest.writeString(offerCategoryId);
        dest.writeString(summary);
        dest.writeValue(updated);
        dest.writeString(carMaintenanceActionKey);
        dest.writeValue(lastServicedDate);
        dest.writeValue(lastServicedMiles);
        dest.writeValue(nextServiceDate);
        dest.writeValue(nextServiceMiles);
    }


    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder((summary != null) ? summary : "")
                .append(" ")
                .append((nextServiceDate != null) ? nextServiceDate.toString() : "")
                .append(" ")
                .append((nextServiceMiles != null) ? nextServiceMiles.toString() : "");
        return builder.toString();
    }
}
