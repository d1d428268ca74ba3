/*
 * Decodes a stereo audio track held in a ByteBuffer to 16-bit PCM with MediaExtractor and
 * MediaCodec, keeping only the bytes between the priming and the trailing remainder. The
 * constructor reads four native-order ints from the header (priming, content and remainder sample
 * counts, then a loop flag), selects the first audio track, validates it and starts the codec.
 * decodeChunk is then called repeatedly to pull trimmed PCM until it returns null. clearDecoder
 * releases both media objects, after which neither may be used.
 */
package com.galrero.flare;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioDecoder {
    private static final String LOG_TAG = "AudioDecoder";
    /**
     * Created once for the class and limited to regular codecs; it is used only to find a decoder
     * name for the track format.
     */
    private static final MediaCodecList availableCodecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS);

    private MediaExtractor extractor;
    private MediaCodec codec;

    /**
     * isEndOfInputStream means end-of-stream has been queued to the codec input. isEndOfStream
     * means the codec reported the end of its output without looping, and after that decodeChunk
     * returns null.
     */
    private boolean isEndOfInputStream = false;
    private boolean isEndOfStream = false;
    private boolean isLooping = false;

    private int sampleRate = 0;
    /**
     * Output bytes received since the start or since the last loop restart. It is compared with
     * trackStart and trackEnd to find the part of each buffer to keep.
     */
    private long bytesDecoded = 0;
    /**
     * Byte offsets into the decoded stream at 4 bytes per frame (two 16-bit channels), so a
     * priming count of 1024 gives 4096.
     */
    private long trackStart = 0;
    private long trackEnd = 0;
    private long expectedDecodedByteSize = 0;

    /**
     * Presents a ByteBuffer to MediaExtractor as random-access data. Its reported size is the
     * buffer's capacity.
     */
    public static final class ByteBufferMediaDataSource extends MediaDataSource
    {
        private ByteBuffer data;
        public ByteBufferMediaDataSource(ByteBuffer data)
        {
            this.data = data;
        }
        @Override
        public void close() { }
        @Override
        public long getSize() {
            return data.capacity();
        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size) {
            // Returns -1 at or past the end, which MediaDataSource reads as end of data.
            if (position >= data.capacity()) {
                return -1;
            }
            // Each read moves the buffer's own position, and the offset is cast to int.
            data.position((int)position);
            // Near the end fewer bytes than requested are copied: with a 100-byte buffer, position
            // 90 and size 32, it copies 10.
            final int readSize = Math.min(data.remaining(), size);
            data.get(buffer, offset, readSize);
            return readSize;
        }
    }

    public AudioDecoder(ByteBuffer rawData, byte[] rawHeader) throws IOException {
        // The header ints are read in the device's native byte order.
        final ByteBuffer header = ByteBuffer.wrap(rawHeader);
        header.order(ByteOrder.nativeOrder());

        final int priming    = header.getInt();
        final int content    = header.getInt();
        int remainder  = header.getInt();
        isLooping      = header.getInt() != 0;

        extractor = new MediaExtractor();
        extractor.setDataSource(new ByteBufferMediaDataSource(rawData));
        int trackIndex = -1;
        // Only the first track whose MIME type starts with audio/ is selected, and any later
        // tracks are ignored.
        for (int i = 0; i < extractor.getTrackCount(); ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mediaType = format.getString(MediaFormat.KEY_MIME);
            if (mediaType.startsWith("audio/")) {
                trackIndex = i;
                extractor.selectTrack(trackIndex);
                break;
            }
        }
        if (trackIndex == -1) {
            extractor.release();
            throw new IOException("No audio track found in data");
        }

        MediaFormat format = extractor.getTrackFormat(trackIndex);

        // Anything other than two channels is rejected, because the 4-bytes-per-frame arithmetic
        // below assumes stereo.
        if (format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) != 2) {
            extractor.release();
            throw new IOException("Audio data is not in stereo");
        }

        final int headerSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Duration in microseconds times the rate, divided by one million, gives frames: 2,000,000
        // µs at 48000 Hz is 96000.
        final long metaSamples = format.getLong(MediaFormat.KEY_DURATION) * headerSampleRate / 1000000;
        final long headerSamples = priming + content + remainder;

        // When the counts differ, the container's count wins and remainder is recomputed to fit
        // it. For example, 96000 − 1024 priming − 94000 content gives a remainder of 976.
        if (metaSamples != headerSamples) {
            Log.w(LOG_TAG, "Computed samples (" + metaSamples
                    + ") does not match provided priming+valid+remainder samples ("
                    + headerSamples + "). Using the computed value.");
            remainder = (int)(metaSamples - priming - content);
        }

        // Create decoder.
        final String codecName = availableCodecs.findDecoderForFormat(format);
        codec = MediaCodec.createByCodecName(codecName);
        codec.configure(format, null, null, 0);
        MediaFormat outFormat = codec.getOutputFormat();

        // A different output rate is only logged, and getSampleRate still reports the container
        // rate.
        final int outputSampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if (outputSampleRate != headerSampleRate) {
            Log.i(
                    LOG_TAG,
                    "Input sample rate "
                            + headerSampleRate
                            + " does not match output rate "
                            + outputSampleRate
                            + ". Using the input rate instead.");
        }

        // Any encoding other than 16-bit is rejected after both objects are released, because the
        // byte offsets assume 2-byte samples.
        try {
            final int pcmEncoding = outFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
            if (pcmEncoding != AudioFormat.ENCODING_PCM_16BIT) {
                codec.release();
                extractor.release();
                throw new IOException("Invalid PCM encoding: " + pcmEncoding);
            }
        } catch (NullPointerException e) {
            // The output format does not report an encoding; assume 16-bit PCM.
        }

        // Frames are converted to bytes, so priming 1024 and content 94000 give trackStart 4096
        // and trackEnd 380096.
        trackStart = priming * 4;
        trackEnd = (priming + content) * 4;
        sampleRate = headerSampleRate;
        expectedDecodedByteSize = (priming + remainder + content) * 4;

        codec.start();
    }

    /**
     * Stops and releases the codec and the extractor, which cannot be used afterwards.
     */
    public void clearDecoder() {
        codec.stop();
        codec.release();
        extractor.release();
    }

    /**
     * Returns at least min_desired_num_bytes of trimmed PCM unless the stream ends first, so the
     * last chunk can be shorter. Whole trimmed buffers are appended, so a chunk may also exceed
     * the request. Returns null once the stream has ended and nothing new was produced.
     */
    public byte[] decodeChunk(int min_desired_num_bytes) throws IOException {
        if (isEndOfStream) {
            return null;
        }

        // Loop until we have accumulated at least min_desired_num_bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Whether the previous pass received an output buffer.
        boolean gotOutput = false;
        while (!isEndOfStream && outputStream.size() < min_desired_num_bytes) {
            boolean queuedInput = false;

            if (!isEndOfInputStream) {
                // Waits up to 1 ms for an input buffer only when the previous pass got no output,
                // so input feeding does not stall while output keeps coming.
                int dequeueTimeoutMicroSeconds = gotOutput ? 0 : 1000;
                int inputBufferId = codec.dequeueInputBuffer(dequeueTimeoutMicroSeconds);
                if (inputBufferId >= 0) {
                    queuedInput = true;

                    ByteBuffer buffer = codec.getInputBuffer(inputBufferId);
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has run out of samples, so an empty
                    // buffer flagged end-of-stream is queued to let the codec drain.
                    if (sampleSize < 0) {
                        codec.queueInputBuffer(
                                inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isEndOfInputStream = true;
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();

                        codec.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, 0);
                        extractor.advance();
                    }
                }
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Blocks up to 1 ms only when no input was queued in this pass.
            int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, queuedInput ? 0 : 1000);
            gotOutput = false;
            if (outputBufferId >= 0) {
                gotOutput = true;
                if (bufferInfo.size > 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outputBufferId);
                    buffer.order(ByteOrder.nativeOrder());

                    // Offsets are relative to this buffer. With trackStart 4096, bytesDecoded 0
                    // and a 4608-byte buffer, start is 4096 and end is 4608, so 512 bytes are
                    // kept.
                    int chunkStartOffset = (int)Math.max(trackStart - bytesDecoded, 0);
                    // Past trackEnd this value drops to zero or below, so the remainder padding is
                    // cut and later buffers are skipped.
                    int chunkEndOffset = (int)Math.min(trackEnd - bytesDecoded, bufferInfo.size);
                    // This is counted for every non-empty buffer, including skipped ones, so the
                    // offsets stay aligned with the decoded stream.
                    bytesDecoded += bufferInfo.size;

                    if (chunkStartOffset < bufferInfo.size && chunkEndOffset >= 1) {
                        int chunkSize = chunkEndOffset - chunkStartOffset;
                        if (chunkSize > 0) {
                            byte[] target = new byte[chunkSize];
                            buffer.position(chunkStartOffset);
                            buffer.get(target);
                            outputStream.write(target);
                        }
                    }
                }

                // Every dequeued buffer is handed back, empty ones included, so the codec can
                // reuse it.
                codec.releaseOutputBuffer(outputBufferId, /* render= */ false);
            }
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // Looping rewinds the extractor, flushes the codec and resets bytesDecoded, so the
                // priming is trimmed again on each pass.
                if (isLooping) {
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    codec.flush();
                    bytesDecoded = 0;
                    isEndOfInputStream = false;
                } else {
                    isEndOfStream = true;
                }
            }
        }

        if (isEndOfStream && outputStream.size() == 0) {
            // If we have read to the very end, report end of stream.
            return null;
        }

        return outputStream.toByteArray();
    }

    /**
     * This is the container's sample rate from the track format, which may differ from the
     * decoder's output rate.
     */
    public int getSampleRate() {
        return sampleRate;
    }
}
