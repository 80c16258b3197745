/*
 * Copies device and locale facts into constants once; country reflects the default locale when the
 * class loads, so later locale changes are not seen.
 */
package com.braravio.tech;

import android.os.Build;

import java.util.Locale;

/**
 * What the device that runs the app says of itself, read once when the class loads.
 */
public class DeviceInfo {

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static final String osVersion = Build.VERSION.RELEASE;

    public static final String brand = Build.BRAND;

    public static final String model = Build.MODEL;

    public static final String country = Locale.getDefault().getCountry();
}
