/*
 * Urgency levels returned by urgencyStateForVehicleMiles, from no data to overdue.
 */
package com.drameza.quavevan.entities.maintenence;

public enum UrgencyState {
    Unknown,
    Normal,
    DueSoon,
    Overdue
}
