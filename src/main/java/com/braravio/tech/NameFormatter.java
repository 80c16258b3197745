/*
 * Upper-cases only the first character: null or empty gives "", and "aBC" gives "ABC".
 */
package com.braravio.tech;

/**
 * Formats a maker or brand name for display: "maker" becomes "Maker".
 */
public class NameFormatter {

    public static String format(String name) {
        if (name == null || name.length() == 0)
            return "";
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
