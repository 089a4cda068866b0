/*
 * Holds one logged service event for a vehicle maintenance action, read and written as snake_case
 * JSON through Gson. The cost is stored as a plain Double plus a currency code so it serializes
 * directly. getCost and setCost convert between that pair and a Joda Money value.
 */
package com.drameza.quavevan.entities.maintenence;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

public class MaintenanceHistoryItem {

    @SerializedName("car_maintenance_action_key")
    String carMaintenanceActionKey;

    @SerializedName("key")
    String key;

    @SerializedName("car_maintenance_action_summary")
    String summary;

    @SerializedName("serviced_date")
    Date servicedDate;

    @SerializedName("odometer_miles")
    Integer odometerMiles;

    @SerializedName("service_provider")
    String serviceProvider;

    @SerializedName("notes")
    String notes;

    @SerializedName("cost")
    Double cost;

    @SerializedName("currency_code")
    String currencyCode;

    @SerializedName("created")
    Date created;

    @SerializedName("updated")
    Date updated;

    public MaintenanceHistoryItem() {
    }

    /**
     * Starts an entry tied to an action key and its summary; all other fields stay null until set.
     */
    public MaintenanceHistoryItem(String carMaintenanceActionKey, String summary) {
        this.carMaintenanceActionKey = carMaintenanceActionKey;
        this.summary = summary;
    }

    public String getKey() {
        return key;
    }

    public String getCarMaintenanceActionKey() {
        return carMaintenanceActionKey;
    }

    public void setCarMaintenanceActionKey(String carMaintenanceActionKey) {
        this.carMaintenanceActionKey = carMaintenanceActionKey;
    }

    public Date getServicedDate() {
        return servicedDate;
    }

    public void setServicedDate(Date servicedDate) {
        this.servicedDate = servicedDate;
    }

    public Integer getOdometerMiles() {
        return odometerMiles;
    }

    public void setOdometerMiles(Integer odometerMiles) {
        this.odometerMiles = odometerMiles;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * A missing currency code falls back to USD, so a stored 49.95 with no code comes back as USD
     * 49.95. A null amount gives null whatever the code.
     */
    public Money getCost() {
        if ( cost == null ){
            return null;
        }
        if ( currencyCode == null ){
            return Money.of(CurrencyUnit.of("USD"), cost);
        }
        return Money.of(CurrencyUnit.of(currencyCode), cost);
    }

    /**
     * A null Money clears both the amount and the code, so no stale currency survives. Otherwise
     * the amount is stored as a double with its currency code.
     */
    public void setCost(Money cost) {
        if ( cost == null ) {
            this.cost = null;
            currencyCode = null;
        }
        else {
            this.cost = cost.getAmount().doubleValue();
            this.currencyCode = cost.getCurrencyUnit().getCode();
        }
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Same UTC yyyy-MM-dd formatting as the maintenance action dates, null when unset.
     */
    public String getServicedDateAsString(){
        if ( servicedDate == null ){
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(servicedDate);
    }

    public Double getCostAmount(){
        return cost;
    }

    public String getCurrencyCode(){
        return currencyCode;
    }
}
