package com.drameza.quavevan.utils;

public class ObjUtils {

    /**
     * Compares two objects that null safe.
     *
     * e.g. two null objects will return true.
     *      one null and one non-null object will return false.
     */
    public static boolean equals(Object one, Object other) {
        // one.equals is called only when both values are non-null, so a custom equals never
        // receives null from here.
        return one == null ? other == null : other != null && one.equals(other);
    }
}
