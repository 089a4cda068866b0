package com.drameza.quavevan.entities;

/**
 * One result of a device's self tests: the test's name and whether it passed ("true"/"pass").
 */
public class SelfTests {
    private final String name;
    private final String value;

    public SelfTests(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean getStatus() {
        return "true".equalsIgnoreCase(value) || "pass".equalsIgnoreCase(value);
    }
}
