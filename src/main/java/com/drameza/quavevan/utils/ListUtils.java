/*
 * isEmpty, clear, copy and getLast treat a null list as empty; the rest build small new lists.
 */
package com.drameza.quavevan.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void clear(Collection<?> collection) {
        if (collection != null) collection.clear();
    }

    /**
     * Boxes each int into a new growable list; no values give an empty list.
     */
    public static ArrayList<Integer> initIntegerArrayList(int... values) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int value : values) list.add(value);
        return list;
    }

    public static List<String> initStringArrayList(String... values) {
        ArrayList<String> list = new ArrayList<>();
        for (String value : values) list.add(value);
        return list;
    }

    public static <T> List<T> copy(List<T> list) {
        // Always a new ArrayList, so changes to the result leave the argument alone; the elements
        // themselves are shared.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static <T> List<T> toList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static <T> T getLast(List<T> list) {
        // Null for a null or empty list, which a null last element also returns.
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }
}
