package com.drameza.quavevan.entities;

/**
 * Outcome of a check or request: a message and the field it is about.
 */
public class Result {
    private String message;
    private String targetField;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getTargetField() { return targetField; }
    public void setTargetField(String targetField) { this.targetField = targetField; }
}
