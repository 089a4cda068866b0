/*
 * Validates a message for a CustomEditText, returning a String result.
 */
package com.drameza.quavevan.interfaces;

import com.drameza.quavevan.components.CustomEditText;

public interface TextValidationListener {
    String validateText(String message, CustomEditText widget);
}
