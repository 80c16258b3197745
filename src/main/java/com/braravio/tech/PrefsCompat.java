/*
 * Single entry point for saving preference edits without blocking the caller.
 */
package com.braravio.tech;

import android.content.SharedPreferences;

public class PrefsCompat {

    /**
     * Stores the edit in memory at once and writes it to disk in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
