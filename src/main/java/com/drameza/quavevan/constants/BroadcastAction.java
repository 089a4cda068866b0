/*
 * Action names for broadcasts about activation progress and cancellation, and about updated
 * places, trips and vehicles. Senders and receivers must use the same constant, since actions
 * match by exact string.
 */
package com.drameza.quavevan.constants;

public class BroadcastAction {
    public static final String VEHICLES_ACTIVATED = "vehicles_activated";
    public static final String DEVICES_ACTIVATED = "devices_activated";
    public static final String ACTIVATION_FLOW_DONE = "activation_flow_done";
    public static final String ACTIVATION_FLOW_DRIVE = "activation_flow_drive";
    public static final String CANCEL_ACTIVATION_FLOW = "activation_flow_cancelled";
    public static final String PLACE_UPDATED = "place_updated";
    public static final String TRIPS_UPDATED = "trips_updated";
    public static final String VEHICLES_UPDATED = "vehicles_updated";


}
