/*
 * Renders text through SystemTextRenderer with real native graphics and inspects the pixels. The
 * result holds a fill bitmap and an outline bitmap plus the text's measured size. The renderer
 * keeps its bitmaps in a static cache that is reused and only replaced when larger text needs more
 * room, so the tests depend on cache state, and one of them clears it by reflection.
 */
package com.braravio.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, which the pixel checks below need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemTextRendererTest {

    /** The most opaque pixel of the bitmap. */
    private static int strongest(Bitmap bitmap) {
        // Starting from transparent, the loop keeps the first pixel whose alpha is strictly
        // higher, so the first fully opaque pixel found wins.
        int best = Color.TRANSPARENT;
        for (int y = 0; y < bitmap.getHeight(); ++y)
            for (int x = 0; x < bitmap.getWidth(); ++x)
                if (Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(best))
                    best = bitmap.getPixel(x, y);
        return best;
    }

    private static int opaquePixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); ++y)
            for (int x = 0; x < bitmap.getWidth(); ++x)
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) ++count;
        return count;
    }

    @Test
    public void rendersFillAndOutlineInTheirColours() {
        SystemTextRenderer.JavaRenderedData data =
                SystemTextRenderer.RenderText("Matchup", "sans-serif", 20f, 0xFF0000FF, 0x0000FFFF);
        // The reported height equals the font size of 20.
        assertEquals(20, data.getHeight());
        assertTrue(data.getWidth() > 0);
        // The bitmap may be wider than the text, so the text's width must be read from getWidth,
        // not from the bitmap.
        assertTrue(data.getTopBitmap().getWidth() >= data.getWidth());
        assertEquals(Color.RED, strongest(data.getTopBitmap()));
        // The outline is a hairline, so antialiasing leaves even its strongest pixel short of opaque.
        assertEquals(Color.BLUE, strongest(data.getBottomBitmap()) | Color.BLACK);
        // The outline covers fewer than half as many fully opaque pixels as the fill.
        assertTrue(opaquePixels(data.getBottomBitmap()) < opaquePixels(data.getTopBitmap()) / 2);
    }

    @Test
    public void emptyTextGivesAnEmptyResult() throws Exception {
        Field cache = SystemTextRenderer.class.getDeclaredField("cachedBitmaps");
        cache.setAccessible(true);
        // Clearing the static cache makes empty text run with no bitmap allocated yet, and the
        // result must still report zero width.
        cache.set(null, null);
        assertEquals(0, SystemTextRenderer.RenderText("", "sans-serif", 20f, -1, -1).getWidth());
    }

    @Test
    public void bitmapsAreReusedAndOnlyGrow() {
        Bitmap top = SystemTextRenderer.RenderText("Matchup", "sans-serif", 20f, -1, -1).getTopBitmap();
        // Shorter text fits in the cached bitmap, so the same instance comes back.
        assertSame(top, SystemTextRenderer.RenderText("Mx", "sans-serif", 20f, -1, -1).getTopBitmap());
        SystemTextRenderer.JavaRenderedData data =
                SystemTextRenderer.RenderText("Matchup Matchup", "sans-serif", 20f, -1, -1);
        // Longer text needs a wider bitmap, so a new and larger one replaces the cached one.
        assertNotSame(top, data.getTopBitmap());
        assertTrue(data.getTopBitmap().getWidth() > top.getWidth());
    }
}
