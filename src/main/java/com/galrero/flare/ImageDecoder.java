package com.galrero.flare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class ImageDecoder {
    private static final int PIXEL_FORMAT_AUTODETECT = 0;
    private static final int PIXEL_FORMAT_RGBA_8888  = 1;
    private static final int PIXEL_FORMAT_RGBA_F16   = 2;
    /**
     * An {@link java.io.InputStream} wrapper for a {@link java.nio.ByteBuffer}
     * useful when integrating with an API expecting an {@link java.io.InputStream}
     */
    public static final class ByteBufferInputStream extends InputStream {
        private final ByteBuffer buffer;
        public ByteBufferInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }
        @Override public int read() {
            // The mask keeps bytes 0x80 to 0xFF in 128..255; a sign-extended 0xFF would read as -1
            // and end the stream early.
            return buffer.hasRemaining()? buffer.get() & 0xff :-1;
        }
        @Override public int read(byte[] bytes, int offset, int length) {
            if (buffer.hasRemaining()) {
                // Clamping to what remains stops get() from throwing BufferUnderflowException when
                // fewer bytes are left than requested.
                int run = Math.min(length, buffer.remaining());
                buffer.get(bytes, offset, run);
                return run;
            } else return -1;
        }
        @Override public int available() {
            return buffer.remaining();
        }
    }
    /**
     * Decodes a PNG-compressed sequence of bytes from a {@link java.nio.ByteBuffer} into a
     * {@link android.graphics.Bitmap}. This uses Android's canonical
     * {@link android.graphics.BitmapFactory} to decode the image.
     *
     * @param encoded A {@link java.nio.ByteBuffer} containing the PNG-encoded image.
     * @param pixelLayout The preferred pixel format; any value other than RGBA_8888 or RGBA_F16
     * lets the decoder pick the format.
     *
     * @return The {@link android.graphics.Bitmap} containing the decoded image, or null if the
     * image could not be decoded.
     */
    public static Bitmap decodePNG(ByteBuffer encoded, int pixelLayout) {
        if (encoded == null) {
            throw new IllegalArgumentException("Buffer cannot be null");
        }
        // Reading starts at the buffer's current position and advances it, so the caller's buffer
        // is left consumed after decoding.
        InputStream inputStream = new ByteBufferInputStream(encoded);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (pixelLayout == PIXEL_FORMAT_RGBA_8888) {
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else if (pixelLayout == PIXEL_FORMAT_RGBA_F16) {
            opts.inPreferredConfig = Bitmap.Config.RGBA_F16;
        } else {
            // A null config lets BitmapFactory pick the format, so 0 and unknown values behave
            // alike.
            opts.inPreferredConfig = null;
        }
        return BitmapFactory.decodeStream(inputStream, null, opts);
    }
}
