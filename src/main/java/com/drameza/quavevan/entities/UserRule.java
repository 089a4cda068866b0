/*
 * Models a rule made of trigger events, conditions and actions, plus the key that identifies it in
 * JSON. The string constants supply the type values used for conditions, events and actions. A
 * rule is built from Action and Condition objects via the constructors and mapped to and from JSON
 * by Gson.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserRule {

    /**
     * Type strings for Condition.type, for entries of the events list and for Action.type.
     */
    public static final String VehicleCondition = "VehicleCondition";
    public static final String DateTimeCondition = "DateTimeCondition";
    public static final String TripStartEvent = "TripStart";
    public static final String TripEndEvent = "TripEnd";
    public static final String NotificationAction = "MotionMonitorNotificationAction";

    @SerializedName("key")
    String key;

    /**
     * Starts empty so that a rule made with the no-arg constructor has non-null lists. Its getters
     * can then be iterated without a null check unless a null was passed in.
     */
    @SerializedName("conditions")
    List<Condition> conditions = new ArrayList<>();

    @SerializedName("events")
    List<String> events = new ArrayList<>();

    @SerializedName("actions")
    List<Action> actions = new ArrayList<>();

    public UserRule() {}

    /**
     * Keeps the given lists by reference without copying them. A null argument replaces the empty
     * default with null.
     */
    public UserRule(List<Action> actions, List<Condition> conditions, List<String> events) {
        this.events = events;
        this.conditions = conditions;
        this.actions = actions;
    }

    public String getKey() {
        return key;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public List<String> getEvents() {
        return events;
    }

    public List<Action> getActions() {
        return actions;
    }

    public static class Action {
        @SerializedName("type")
        String type;

        @SerializedName("key")
        String key;

        /**
         * Sets only the type and leaves the key null.
         */
        public Action(String actionType) {
            this.type = actionType;
        }

        /**
         * The key comes first and the type second, which is the reverse of the single-argument
         * form's meaning for its one parameter.
         */
        public Action(String rule_key, String type) {
            this.key = rule_key;
            this.type = type;
        }

    }

    public static class Condition {
        @SerializedName("key")
        String key;

        @SerializedName("type")
        String type;

        @SerializedName("start_time")
        Date startTime;

        @SerializedName("end_time")
        Date endTime;

        @SerializedName("vehicle_key")
        String vehicleKey;

        /**
         * Same as the five-argument form, but with the key left null.
         */
        public Condition(String conditionType, Date startTime, Date endTime, String vehicleKey) {
            this.type = conditionType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.vehicleKey = vehicleKey;
        }

        /**
         * Stores every argument as given. Either date or the vehicle key may be null, and each is
         * serialized as is.
         */
        public Condition(String rule_key, String conditionType, Date startTime, Date endTime, String vehicleKey) {
            this.key = rule_key;
            this.type = conditionType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.vehicleKey = vehicleKey;
        }

        public String getVehicleKey() {
            return this.vehicleKey;
        }

        public Date getStartTime() {
            return this.startTime;
        }

        public Date getEndTime() {
            return this.endTime;
        }
    }
}
