package com.drameza.quavevan.entities;

/**
 * One entry of a widget's settings menu.
 */
public class WidgetSettingsMenuItem {
    private final String name;

    public WidgetSettingsMenuItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
