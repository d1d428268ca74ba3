/*
 * Encodes a 3 by 2 bitmap of six known colours as PNG, decodes it with ImageDecoder.decodePNG, and
 * checks the size, config and every pixel. The second argument picks the bitmap config: 1 gives
 * ARGB_8888 and 2 gives RGBA_F16. A null buffer throws IllegalArgumentException.
 */
package com.galrero.flare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class ImageDecoderTest {

    @Test
    public void pngDecodesToItsSizePixelsAndFormat() {
        final Bitmap image = Bitmap.createBitmap(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK,
            Color.argb(0xff, 0x80, 0x90, 0xa0)}, 3, 2, Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels must equal the source exactly.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        final Bitmap decoded = ImageDecoder.decodePNG(ByteBuffer.wrap(png.toByteArray()), 1);
        assertEquals(Bitmap.Config.ARGB_8888, decoded.getConfig());
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 3; x++) {
                assertEquals(image.getPixel(x, y), decoded.getPixel(x, y));
            }
        }
        assertEquals(Bitmap.Config.RGBA_F16, ImageDecoder.decodePNG(ByteBuffer.wrap(png.toByteArray()), 2).getConfig());
        assertThrows(IllegalArgumentException.class, () -> ImageDecoder.decodePNG(null, 0));
    }
}
