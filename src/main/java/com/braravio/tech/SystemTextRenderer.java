/*
 * Draws a string with a named system typeface into two same-size ARGB bitmaps, a filled glyph
 * layer and a stroked outline layer, and reuses static bitmaps between calls. The bitmap pair and
 * the returned JavaRenderedData are each single shared instances. Each call therefore overwrites
 * what the previous call returned, and callers must copy anything they need to keep before
 * rendering again.
 */
package com.braravio.tech;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class SystemTextRenderer {

    private static BitmapCache cachedBitmaps;

    private static JavaRenderedData cachedData;

    public static JavaRenderedData RenderText(String text, String virtualFont, float fontSize, int fontColor, int outlineColor){
        final Bitmap bitmaps[] = new Bitmap[2];
        Paint paint = new Paint();
        Typeface tf = Typeface.create(virtualFont, Typeface.NORMAL);
        paint.setTypeface(tf);
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);

        int w = (int)Math.ceil(paint.measureText(text));
        // Height is the text size rounded up, and glyphs are drawn with their baseline at y = h.
        int h = (int)Math.ceil(paint.getTextSize());

        for(int i=0; i<2;++i) {
            if(cachedBitmaps == null) {
                cachedBitmaps = new BitmapCache();
                cachedBitmaps.bitmaps = new Bitmap[2];
            }
            Bitmap cachedBitmap = cachedBitmaps.bitmaps[i];
            // Bitmaps are rebuilt only when the text is wider or taller than the cache; both are
            // replaced during i = 0, so at i = 1 this check passes and the new second bitmap is
            // reused. Smaller text is drawn into the larger bitmaps, and the returned width and
            // height mark the area actually used.
            if(cachedBitmaps.bitmaps[i] == null || w > cachedBitmaps.width || h > cachedBitmaps.height){
                cachedBitmaps.width = w;
                cachedBitmaps.height = h;
                // Empty text measures 0 wide, and a bitmap needs at least 1.
                cachedBitmaps.bitmaps[0] = Bitmap.createBitmap(Math.max(w, 1), h, Bitmap.Config.ARGB_8888);
                cachedBitmaps.bitmaps[1] = Bitmap.createBitmap(Math.max(w, 1), h, Bitmap.Config.ARGB_8888);
                cachedBitmap = cachedBitmaps.bitmaps[i];
            }
            bitmaps[i] = cachedBitmap;
            // Clearing is needed because a reused bitmap still holds the previous string.
            bitmaps[i].eraseColor(Color.TRANSPARENT);

            Canvas canvas = new Canvas(bitmaps[i]);

            // colors are packed as RGBA
            int j = (i==0)? fontColor:outlineColor;
            // For example, 0xFF000080 gives alpha 0x80, red 0xFF, green 0 and blue 0.
            paint.setARGB(j >> 0 & 0xff, j >> 24 & 0xff, j >> 16 & 0xff, j >> 8 & 0xff);
            paint.setStyle(i == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawText(text, 0, h, paint);
        }

        if(cachedData == null)
            cachedData = new JavaRenderedData();
        cachedData.topBitmap = bitmaps[0];
        cachedData.bottomBitmap = bitmaps[1];
        cachedData.width = w;
        cachedData.height = h;
        return cachedData;
    }

    public static class JavaRenderedData{

        android.graphics.Bitmap topBitmap;

        android.graphics.Bitmap bottomBitmap;

        int width;
        int height;

        android.graphics.Bitmap getTopBitmap(){

            return topBitmap;
        }

        android.graphics.Bitmap getBottomBitmap(){

            return bottomBitmap;
        }

        int getWidth(){

            return width;
        }

        int getHeight(){

            return height;
        }
    }
}
