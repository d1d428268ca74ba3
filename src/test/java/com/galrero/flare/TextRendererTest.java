/*
 * Drives TextRenderer with packed option blocks and reads back its measured size, drawn bitmap and
 * per-glyph location records. The tests cover font registration by identifier, single-line
 * measuring, markup stripping with bold drawn in the highlight colour, wrapping under a maximum
 * width, and alignment against a minimum width.
 */
package com.galrero.flare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.androidgamesdk.GameActivity;

import launch.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {
    private static final String FONT = "fonts/DejaVuSans.ttf";

    private static byte[] options(int flags, float maxWidth, int highlight) {
        return options(flags, 0f, maxWidth, highlight);
    }

    private static byte[] options(int flags, float minWidth, float maxWidth, int highlight) {
        // Seventeen 4-byte fields in native order make the 68 bytes; minWidth, maxWidth and
        // highlight fill slots five, seven and fifteen.
        return ByteBuffer.allocate(68).order(ByteOrder.nativeOrder())
            .putInt(flags).putFloat(24f).putFloat(0f).putInt(Color.BLACK)
            .putFloat(minWidth).putFloat(0f).putFloat(maxWidth).putFloat(1000f)
            .putFloat(2f).putFloat(2f)
            .putFloat(0f).putFloat(0f).putFloat(0f).putInt(0)
            .putInt(highlight).putFloat(0f).putInt(0).array();
    }

    private static ByteBuffer dimensions(TextRenderer renderer) {
        // getDimensions yields two floats, width and height, followed by two ints. The tests
        // expect the ints to be the floats doubled and truncated.
        return ByteBuffer.wrap(renderer.getDimensions()).order(ByteOrder.nativeOrder());
    }

    private static boolean hasPixel(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans column by column, so it returns the leftmost column holding any non-transparent pixel,
     * or -1 when there is none.
     */
    private static int firstInkColumn(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return x;
                }
            }
        }
        return -1;
    }

    private static ByteBuffer glyphs(TextRenderer renderer) {
        // Each glyph has a 16-byte record. The float at offset 0 is its x, and that x plus the
        // float at offset 8 is where the next glyph starts.
        return ByteBuffer.wrap(renderer.getGlyphLocations()).order(ByteOrder.nativeOrder());
    }

    @Test
    public void fontsRegisterOncePerIdentifier() {
        final GameActivity activity = Start.launch(null);
        TextRenderer.registerFont(activity, "sans", FONT);
        TextRenderer.registerFontWithWeight(activity, "sans-bold", FONT, 700);
        assertEquals("Font with that identifier already registered",
            assertThrows(IllegalArgumentException.class, () -> TextRenderer.registerFont(activity, "sans", FONT)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> TextRenderer.registerFontWithWeight(activity, "sans-bold", FONT, 400));

        final float registered = dimensions(new TextRenderer("Phoenix", "sans", options(0, 1000f, 0))).getFloat(0);
        final float fallback = dimensions(new TextRenderer("Phoenix", "none", options(0, 1000f, 0))).getFloat(0);
        // The unknown identifier none must fall back to some other face, shown by a width that
        // differs from the registered font's.
        assertNotEquals(fallback, registered, 0.01f);
    }

    @Test
    public void singleLineIsMeasuredDrawnAndLocated() {
        final TextRenderer renderer = new TextRenderer("Hello", "none", options(0, 1000f, 0));
        final ByteBuffer size = dimensions(renderer);
        final float width = size.getFloat();
        final float height = size.getFloat();
        assertTrue(width > 4f && height > 4f);
        // For example, a width of 40.7 gives (int) 81.4 = 81 pixels, and the bitmap from draw()
        // must have that same width.
        assertEquals((int) (width * 2), size.getInt());
        assertEquals((int) (height * 2), size.getInt());

        final Bitmap bitmap = renderer.draw();
        assertEquals((int) (width * 2), bitmap.getWidth());
        assertTrue(hasPixel(bitmap, Color.BLACK));

        final ByteBuffer glyphs = glyphs(renderer);
        assertEquals(5 * 16, glyphs.capacity());
        assertEquals(2f, glyphs.getFloat(0), 0f);
        assertEquals(2f + glyphs.getFloat(8), glyphs.getFloat(16), 0.001f);
    }

    @Test
    public void markupIsRemovedAndBoldTakesTheHighlight() {
        final TextRenderer renderer = new TextRenderer("**Bold** and __it__", "none",
            options(TextRenderer.TEXT_FLAGS_APPLY_TEXT_MARKUP, 1000f, Color.RED));
        // There are eleven records, one per character of Bold and it, so the asterisks and
        // underscores are dropped.
        assertEquals("Bold and it".length() * 16, renderer.getGlyphLocations().length);
        final Bitmap bitmap = renderer.draw();
        assertTrue(hasPixel(bitmap, Color.RED));
        assertTrue(hasPixel(bitmap, Color.BLACK));

        final TextRenderer.ParsedString unclosed = TextRenderer.parseStyledString("**x __y__");
        // An unclosed ** stays in the text as written, while the closed __y__ still becomes an
        // italic span, the first in the list.
        assertEquals("**x y", unclosed.text);
        assertEquals(TextRenderer.MarkupStyle.ITALIC, unclosed.spans.get(0).style);
    }

    @Test
    public void multipleLinesWrapWithinTheMaximumWidth() {
        final String text = "one two three four five";
        final float oneLine = dimensions(new TextRenderer(text, "none", options(0, 1000f, 0))).getFloat(4);
        final TextRenderer wrapped = new TextRenderer(text, "none", options(TextRenderer.TEXT_FLAGS_MULTIPLE_LINES, 80f, 0));
        final ByteBuffer size = dimensions(wrapped);
        assertTrue(size.getFloat(0) <= 80f);
        // More than twice the one-line height means the text broke into at least three lines.
        // Spaces still get glyph records, 23 in all.
        assertTrue(size.getFloat(4) > 2 * oneLine);
        assertEquals(text.length() * 16, wrapped.getGlyphLocations().length);
        assertTrue(hasPixel(wrapped.draw(), Color.BLACK));
    }

    @Test
    public void alignedLinesStartAtThePaddingAndGlyphsFollowThem() {
        final int multi = TextRenderer.TEXT_FLAGS_MULTIPLE_LINES;
        final TextRenderer left = new TextRenderer("Hello", "none", options(multi, 1000f, 0));
        final int leftInk = firstInkColumn(left.draw());
        for (int align : new int[] {TextRenderer.TEXT_FLAGS_TEXT_ALIGNMENT_CENTER, TextRenderer.TEXT_FLAGS_TEXT_ALIGNMENT_RIGHT}) {
            final TextRenderer aligned = new TextRenderer("Hello", "none", options(multi | align, 1000f, 0));
            // Without a minimum width, center and right alignment must leave the ink within one
            // pixel of the left-aligned column and the first glyph at x 2.
            assertEquals(leftInk, firstInkColumn(aligned.draw()), 1);
            assertEquals(2f, glyphs(aligned).getFloat(0), 0.01f);
        }

        final TextRenderer centered = new TextRenderer("Hello", "none",
            options(TextRenderer.TEXT_FLAGS_TEXT_ALIGNMENT_CENTER, 200f, 1000f, 0));
        final ByteBuffer glyphs = glyphs(centered);
        final float end = glyphs.getFloat(4 * 16) + glyphs.getFloat(4 * 16 + 8);
        // With a 200 minimum width, centering leaves equal space on each side: the x of the first
        // glyph equals 200 minus the end of the fifth.
        assertEquals(200f - end, glyphs.getFloat(0), 0.5f);
        final TextRenderer right = new TextRenderer("Hello", "none",
            options(TextRenderer.TEXT_FLAGS_TEXT_ALIGNMENT_RIGHT, 200f, 1000f, 0));
        // Right alignment shifts the text so that the fifth glyph ends at 198, leaving 2 on the
        // right. Its start is the centered start plus 198 minus end.
        assertEquals(198f - end + glyphs.getFloat(0), glyphs(right).getFloat(0), 0.5f);
    }
}
