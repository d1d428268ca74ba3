/*
 * Feeds AudioDecoder tracks through Robolectric's extractor and a registered pass-through decoder,
 * so the decoded bytes can be compared with the raw PCM. Each track has PRIMING, CONTENT and
 * REMAINDER frames. The 16-byte header given to the decoder carries those three counts plus a
 * looping flag. The tests check that only the content frames come out and that a looping track
 * wraps to its start. They also check that clearing the decoder releases the extractor once, and
 * that mono or audio-less data is rejected with an IOException.
 */
package com.galrero.flare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.media.MediaCodecInfo;
import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioDecoderTest {
    private static final String MIME = "audio/raw";
    private static final int RATE = 8000;
    /**
     * Counts are in frames. With two 16-bit channels a frame is 4 bytes, so the content is 40
     * bytes.
     */
    private static final int PRIMING = 3;
    private static final int CONTENT = 10;
    private static final int REMAINDER = 5;

    /** The device's decoder: this one hands its input on unchanged, 16 bytes at a time. */
    @Before
    public void installPassThroughDecoder() {
        final MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MIME);
        final MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName("pcm.decoder").setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
            .build();
        // Both registrations use the name pcm.decoder: the list entry advertises audio/raw, and
        // addDecoder gives that name its copying behaviour.
        ShadowMediaCodecList.addCodec(info);
        ShadowMediaCodec.addDecoder("pcm.decoder", new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
    }

    /** A stereo 16-bit track whose frame i holds the sample i in both channels. */
    private static ByteBuffer addTrack(String mime, int channels, int frames) {
        final ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.nativeOrder());
        for (short i = 0; i < frames; i++) {
            pcm.putShort(i).putShort(i);
        }
        final MediaFormat format = MediaFormat.createAudioFormat(mime, RATE, channels);
        // Duration is in microseconds: 18 frames at 8000 Hz give 18 * 1000000 / 8000 = 2250.
        format.setLong(MediaFormat.KEY_DURATION, frames * 1_000_000L / RATE);
        // The same array backs both the extractor's track and the returned buffer, so
        // track.array() in the tests is exactly the PCM handed to the extractor.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource((MediaDataSource) null), format, pcm.array());
        return ByteBuffer.wrap(pcm.array());
    }

    private static byte[] header(boolean looping) {
        return ByteBuffer.allocate(16).order(ByteOrder.nativeOrder())
            .putInt(PRIMING).putInt(CONTENT).putInt(REMAINDER).putInt(looping ? 1 : 0).array();
    }

    private static byte[] frames(byte[] pcm, int first, int count) {
        final byte[] part = new byte[count * 4];
        // Frame n starts at byte n * 4, so frames(pcm, 3, 10) copies bytes 12 to 51.
        System.arraycopy(pcm, first * 4, part, 0, part.length);
        return part;
    }

    @Test
    @Config(shadows = ShadowRewindingMediaExtractor.class)
    public void decodesExactlyTheContent() throws IOException {
        final ByteBuffer track = addTrack(MIME, 2, PRIMING + CONTENT + REMAINDER);
        final AudioDecoder decoder = new AudioDecoder(track, header(false));
        assertEquals(RATE, decoder.getSampleRate());

        final ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        // Asking for 12 at a time, the loop reads until decodeChunk returns null and joins the
        // pieces.
        for (byte[] chunk = decoder.decodeChunk(12); chunk != null; chunk = decoder.decodeChunk(12)) {
            decoded.write(chunk);
        }
        assertArrayEquals(frames(track.array(), PRIMING, CONTENT), decoded.toByteArray());
        assertNull(decoder.decodeChunk(12));
        // released is static and keeps its value from earlier tests, so the check compares against
        // the count taken just before clearDecoder.
        final int released = ShadowRewindingMediaExtractor.released;
        decoder.clearDecoder();
        assertEquals(released + 1, ShadowRewindingMediaExtractor.released);
    }

    /**
     * Robolectric's extractor cannot seek and does not tell a release; this one goes back to the
     * start, which looping needs, and counts releases.
     */
    @Implements(MediaExtractor.class)
    public static class ShadowRewindingMediaExtractor extends ShadowMediaExtractor {
        static int released;

        @Implementation
        protected void release() {
            released++;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Every track's read position goes back to zero whatever timeUs asks for, which is
            // enough for a rewind to the start.
            Arrays.fill(ReflectionHelpers.<int[]>getField(this, "trackSampleReadPositions"), 0);
        }
    }

    @Test
    @Config(shadows = ShadowRewindingMediaExtractor.class)
    public void loopingTrackStartsAgainAtItsEnd() throws IOException {
        final ByteBuffer track = addTrack(MIME, 2, PRIMING + CONTENT + REMAINDER);
        final AudioDecoder decoder = new AudioDecoder(track, header(true));
        // CONTENT * 4 * 2 = 80 bytes is twice the 40 content bytes, so the request must cross the
        // loop point once. Only the first 80 bytes are compared.
        final byte[] decoded = decoder.decodeChunk(CONTENT * 4 * 2);
        final byte[] content = frames(track.array(), PRIMING, CONTENT);
        final ByteBuffer twice = ByteBuffer.allocate(content.length * 2).put(content).put(content);
        assertArrayEquals(twice.array(), Arrays.copyOf(decoded, twice.capacity()));
    }

    @Test
    public void monoAndMissingAudioAreRejected() {
        final ByteBuffer mono = addTrack(MIME, 1, 8);
        // This track's format declares one channel, though addTrack still writes two samples per
        // frame.
        assertEquals("Audio data is not in stereo",
            assertThrows(IOException.class, () -> new AudioDecoder(mono, header(false))).getMessage());

        // reset drops the mono track, so the video track is the only one the extractor offers.
        ShadowMediaExtractor.reset();
        final MediaFormat video = MediaFormat.createVideoFormat("video/avc", 16, 16);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource((MediaDataSource) null), video, new byte[16]);
        assertEquals("No audio track found in data",
            assertThrows(IOException.class, () -> new AudioDecoder(ByteBuffer.allocate(16), header(false))).getMessage());
    }
}
