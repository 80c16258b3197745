/*
 * Plain holder of a bitmap array and one width and height, with no logic.
 */
package com.braravio.tech;

import android.graphics.Bitmap;

/**
 * The bitmaps that SystemTextRenderer reuses, and their size.
 */
public class BitmapCache {

    public Bitmap[] bitmaps;

    public int width;

    public int height;
}
