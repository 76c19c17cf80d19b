/*
 * Replacement for net.sourceforge.lame.Lame, the JNI wrapper of the LAME library, which can't be
 * had here. It has the static members that Decoder calls and does their work in Java: JLayer
 * (javazoom) decodes MP3 frames into 16-bit samples, and jump3r, a Java port of LAME, encodes
 * them. Like the wrapper, it holds one decoder and one encoder at a time.
 */
package net.sourceforge.lame;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class Lame {

    /** LAME's default preset: constant 128 kbps. */
    private static final int DEFAULT_BIT_RATE = 128;
    /** How far into the file the first frame's LAME tag is looked for. */
    private static final int TAG_SEARCH_LENGTH = 8192;

    private static int sPreset;

    private static javazoom.jl.decoder.Decoder sDecoder;
    private static Bitstream sBitstream;
    private static int sSampleRate;
    private static int sChannels;
    private static int sFrameSize;
    private static int sTotalFrames;
    private static int sDelay;
    private static int sPadding;

    private static LameEncoder sEncoder;
    private static int sEncoderChannels;

    /**
     * 0 keeps LAME's defaults (constant 128 kbps); any other preset encodes with a variable bit
     * rate.
     */
    public static void setEncoderPreset(int preset) {
        sPreset = preset;
    }

    public static void initializeDecoder() {
        sDecoder = new javazoom.jl.decoder.Decoder();
        sBitstream = null;
        sTotalFrames = 0;
        sDelay = -1;
        sPadding = -1;
    }

    /**
     * Reads the stream once for its format, frame count and LAME tag, then winds it back to the
     * start for decodeFrame.
     *
     * @return 0, or -1 when the stream holds no MP3 frame
     */
    public static int configureDecoder(BufferedInputStream in) throws IOException {
        in.mark(Integer.MAX_VALUE);
        byte[] head = new byte[TAG_SEARCH_LENGTH];
        readLameTag(head, in.read(head));
        in.reset();
        Bitstream counter = new Bitstream(in);
        try {
            Header header;
            while ((header = counter.readFrame()) != null) {
                if (sTotalFrames == 0) {
                    sSampleRate = header.frequency();
                    sChannels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
                    sFrameSize = header.version() == Header.MPEG1 ? 1152 : 576;
                }
                sTotalFrames++;
                counter.closeFrame();
            }
        } catch (BitstreamException e) {
            // A broken frame ends the count, as it ends decoding.
        }
        in.reset();
        sBitstream = new Bitstream(in);
        return sTotalFrames > 0 ? 0 : -1;
    }

    /**
     * The LAME tag of a first Xing or Info frame holds the encoder delay and the padding, 12 bits
     * each, 21 bytes after the encoder's name.
     */
    private static void readLameTag(byte[] head, int length) {
        if (length <= 0) {
            return;
        }
        String text = new String(head, 0, length, StandardCharsets.ISO_8859_1);
        int tag = Math.max(text.indexOf("Xing"), text.indexOf("Info"));
        int lame = tag < 0 ? -1 : text.indexOf("LAME", tag);
        if (lame >= 0 && lame - tag <= 120 && lame + 24 <= length) {
            sDelay = (head[lame + 21] & 0xff) << 4 | (head[lame + 22] & 0xff) >> 4;
            sPadding = (head[lame + 22] & 0x0f) << 8 | (head[lame + 23] & 0xff);
        }
    }

    public static int getDecoderSampleRate() {
        return sSampleRate;
    }

    public static int getDecoderChannels() {
        return sChannels;
    }

    /** -1 when the file gives no encoder delay. */
    public static int getDecoderDelay() {
        return sDelay;
    }

    /** -1 when the file gives no padding. */
    public static int getDecoderPadding() {
        return sPadding;
    }

    /** Samples per channel in one frame. */
    public static int getDecoderFrameSize() {
        return sFrameSize;
    }

    public static int getDecoderTotalFrames() {
        return sTotalFrames;
    }

    /**
     * Decodes the next frame; a mono frame fills both buffers alike.
     *
     * @return the samples decoded per channel, or -1 at the end of the stream or on a broken frame
     */
    public static int decodeFrame(BufferedInputStream in, short[] left, short[] right) {
        try {
            Header header = sBitstream.readFrame();
            if (header == null) {
                return -1;
            }
            SampleBuffer output = (SampleBuffer) sDecoder.decodeFrame(header, sBitstream);
            sBitstream.closeFrame();
            short[] samples = output.getBuffer();
            int channels = output.getChannelCount();
            int count = output.getBufferLength() / channels;
            for (int i = 0; i < count; i++) {
                left[i] = samples[i * channels];
                right[i] = samples[i * channels + channels - 1];
            }
            return count;
        } catch (JavaLayerException e) {
            return -1;
        }
    }

    public static void closeDecoder() {
        if (sBitstream != null) {
            try {
                sBitstream.close();
            } catch (BitstreamException e) {
                // The stream is gone either way.
            }
            sBitstream = null;
        }
    }

    public static void initializeEncoder(int sampleRate, int channels) {
        AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
        sEncoder = new LameEncoder(format, sPreset == 0 ? DEFAULT_BIT_RATE : LameEncoder.BITRATE_AUTO,
                LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, sPreset != 0);
        sEncoderChannels = channels;
    }

    /**
     * Encodes samples per channel; a mono encoder takes the left channel only.
     *
     * @return the number of bytes written to mp3Buf
     */
    public static int encode(short[] left, short[] right, int samples, byte[] mp3Buf, int bufSize) {
        int count = Math.max(samples, 0);
        byte[] pcm = new byte[count * sEncoderChannels * 2];
        int p = 0;
        for (int i = 0; i < count; i++) {
            for (int channel = 0; channel < sEncoderChannels; channel++) {
                short sample = channel == 0 ? left[i] : right[i];
                pcm[p++] = (byte) sample;
                pcm[p++] = (byte) (sample >> 8);
            }
        }
        return count == 0 ? 0 : sEncoder.encodeBuffer(pcm, 0, pcm.length, mp3Buf);
    }

    /**
     * Writes out the frames that the encoder still holds.
     *
     * @return the number of bytes written to mp3Buf
     */
    public static int flushEncoder(byte[] mp3Buf, int bufSize) {
        return sEncoder.encodeFinish(mp3Buf);
    }

    public static void closeEncoder() {
        if (sEncoder != null) {
            sEncoder.close();
            sEncoder = null;
        }
    }
}
