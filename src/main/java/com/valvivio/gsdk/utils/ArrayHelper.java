/*
 * A linear membership test over an array that matches by equals and lets null match null.
 */
package com.valvivio.gsdk.utils;

public class ArrayHelper {
    public static <T> boolean ArrayContain(T[] array, T item) {
        for (T t : array) {
            if (t == null ? item == null : t.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
