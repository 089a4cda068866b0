/*
 * Builds a javascript: URL from the raw resource named enter_login_credentials, swapping the
 * placeholders emailValue and passwordValue for the escaped email and password and wrapping the
 * script as an immediately invoked function. Any exception while reading makes the method return
 * an empty string.
 */
package com.drameza.quavevan.utils

import android.annotation.SuppressLint
import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object WebViewUtils {

    fun prepareJSString(context: Context, email: String, password: String): String {

        try {
            val resources = context.resources

            @SuppressLint("DiscouragedApi") val inputStream = resources.openRawResource(resources.getIdentifier("enter_login_credentials", "raw", context.packageName))

            val inputStreamReader = InputStreamReader(inputStream)

            val bufferedReader = BufferedReader(inputStreamReader)

            val stringBuilder = StringBuilder()

            bufferedReader.use {
                var line: String? = bufferedReader.readLine()
                while (line != null) {
                    // Lines are joined with no separators, so the script cannot rely on line
                    // breaks.
                    stringBuilder.append(line)
                    line = bufferedReader.readLine()
                }
            }

            var jsString = ""
            jsString += stringBuilder.toString()

            jsString = jsString.replace("emailValue", escapeJsStringContent(email), false)
            jsString = jsString.replace("passwordValue", escapeJsStringContent(password), false)
            jsString = "javascript:($jsString)()"

            return jsString
        } catch (e: Exception) {
        }

        return ""
    }

    private fun escapeJsStringContent(value: String): String {
        val builder = StringBuilder(value.length * 2)
        for (c in value) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9')) {
                builder.append(c)
            } else {
                builder.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return builder.toString()
    }
}
