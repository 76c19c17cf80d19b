package com.teldetro.lk;

import com.teldetro.lk.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.lame.Lame;

/**
 * Joins several MP3 files into one. Each file is decoded with LAME and re-encoded into a single
 * output stream, using the first file's sample rate and channel count.
 */
public class Decoder {

    /**
     * The encoder delay.
     */
    private static final int MP3_ENCODER_DELAY = 576;
    /**
     * Additional decoder delay, in samples, at the beginning of an MP3 sample.
     */
    private static final int MP3_SAMPLE_DELAY = 528;

    /* Read plenty of data before trying to decode. */
    private static final int INPUT_STREAM_BUFFER = 8192;
    private static final int OUTPUT_STREAM_BUFFER = 8192;

    /**
     * Samples per channel in one MPEG-1 Layer III frame. This sizes the PCM buffers that
     * decodeFrame fills.
     */
    private static final int DEFAULT_FRAME_SIZE = 1152;
    private BufferedOutputStream out;
    private File outFile;
    private List<File> lsFileInput = new ArrayList<File>();

    /**
     * Instantiates a new mp3 joiner.
     * 
     * @param input
     *            The mp3 source files.
     * @param outFile
     *            The mp3 destination file.
     * @throws IOException
     *             if the output file can't be opened.
     */
    public Decoder(final List<File> input, final File outFile) throws IOException {
        lsFileInput.addAll(input);
        this.outFile = outFile;
        // The output file is opened here, so constructing a Decoder creates or truncates outFile
        // straight away.
        initOutWritter();
    }

    /**
     * Initializes the output stream and the encoder preset.
     */
    public void initOutWritter() throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(outFile),
                OUTPUT_STREAM_BUFFER);
        Lame.setEncoderPreset(0);
    }

    /**
     * Initializes the decoder.
     * 
     * @param in
     *            Input stream to read bytes from.
     * @return The return value of configureDecoder().
     * @throws IOException
     */
    private static int lameInitialize(BufferedInputStream in) throws IOException {
        Lame.initializeDecoder();
        return Lame.configureDecoder(in);
    }

    /**
     * Iterates over the files in lsFileInput, decoding and re-encoding them in to a single
     * output stream out.
     * 
     * @throws IOException
     */
    public void join() throws IOException {
        int fileNumber = 0;
        // -1 means the value has not been read yet. The first file fixes the rate and channels,
        // and later files are re-encoded to match.
        int fixSamplingRate = -1;
        int fixChannels = -1;
        for (File inFile : lsFileInput) {
            // Every file after the first reopens the decoder, so the previous one is closed first.
            // The last file's decoder is closed in closeOutputStream.
            if (fileNumber > 0) {
                Lame.closeDecoder();
            }
            fileNumber++;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile), INPUT_STREAM_BUFFER);
            lameInitialize(in);
            if (fixSamplingRate == -1) {
                fixSamplingRate = Lame.getDecoderSampleRate();
            }
            if (fixChannels == -1) {
                fixChannels = Lame.getDecoderChannels();
            }
            Logger.d("File: " + fileNumber + "getDecoderSampleRate(): " + Lame.getDecoderSampleRate());
            Logger.d("File: " + fileNumber + "getDecoderChannels(): " + Lame.getDecoderChannels());
            Lame.initializeEncoder(fixSamplingRate, fixChannels);
            // Only the last file closes the output.
            decode(in, fileNumber == lsFileInput.size());
        }
    }

    /**
     * Iterates over the samples decoded from BufferedInputStream in and writes them to out after encoding.
     * 
     * @param in
     *            Input stream to read bytes from.
     * @param isFinalFile
     *            true if this is the last file we'll be processing in join(), false otherwise.
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void decode(final BufferedInputStream in, boolean isFinalFile) throws IOException {
        if (in == null) {
            return;
        }

        short[] leftBuffer = new short[DEFAULT_FRAME_SIZE];
        short[] rightBuffer = new short[DEFAULT_FRAME_SIZE];
        byte[] mp3Buf = new byte[OUTPUT_STREAM_BUFFER];

        int totalFrames = 0;
        int frame = 0;

        int nbSamples = 0;
        int skipStart = 0;
        int skipEnd = 0;

        final int encoderDelay = Lame.getDecoderDelay();
        final int encoderPadding = Lame.getDecoderPadding();
        final int frameSize = Lame.getDecoderFrameSize();
        totalFrames = Lame.getDecoderTotalFrames();
        /*
         * If either value is set, then we have iTunSMPB support. Else, we just fall back to using the guessed delay
         * value...
         */
        if (encoderDelay > -1 || encoderPadding > -1) {
            if (encoderDelay > -1) {
                skipStart = encoderDelay + MP3_SAMPLE_DELAY + 1;
            }
            if (encoderPadding > -1) {
                // For example, padding 1200 gives skipEnd 1200 - 528 - 1 = 671.
                skipEnd = encoderPadding - MP3_SAMPLE_DELAY - 1;
            }
        } else {
            // Guessed delay
            skipStart = 1105;
        }

        int bytesEncoded;
        while (true) {
            nbSamples = Lame.decodeFrame(in, leftBuffer, rightBuffer);
            // Math.min keeps skipStart from dropping below zero.
            int skipped = Math.min(skipStart, nbSamples);
            skipStart -= skipped;
            // Counts whole decoded frames. The count is compared with totalFrames to detect the
            // tail.
            frame += nbSamples / frameSize;

            if (nbSamples < 0) {
                // Decoder error. Stop reading.
                break;
            }
            // The start delay's samples are dropped from the front of the frame.
            System.arraycopy(leftBuffer, skipped, leftBuffer, 0, nbSamples - skipped);
            System.arraycopy(rightBuffer, skipped, rightBuffer, 0, nbSamples - skipped);
            nbSamples -= skipped;
            // Within two frames of the end, padding beyond one frame is cut from this frame's
            // sample count, and one frame's worth is left for the end. For example, a skipEnd of
            // 1500 removes 348 samples here.
            if (skipEnd > DEFAULT_FRAME_SIZE
                    && (frame + 2) > totalFrames) {
                nbSamples -= skipEnd - DEFAULT_FRAME_SIZE;
                skipEnd = DEFAULT_FRAME_SIZE;
            } else if (frame == totalFrames && nbSamples == 0) {
                nbSamples -= skipEnd;
            }
            if (Lame.getDecoderChannels() == 2) {
                bytesEncoded = Lame.encode(leftBuffer, rightBuffer, nbSamples, mp3Buf, OUTPUT_STREAM_BUFFER);
                out.write(mp3Buf, 0, bytesEncoded);

            } else {
                // Mono: encode the left channel for both sides
                bytesEncoded = Lame.encode(leftBuffer, leftBuffer, nbSamples, mp3Buf, OUTPUT_STREAM_BUFFER);
                out.write(mp3Buf, 0, bytesEncoded);
            }

        }

        // Writes the encoder's buffered final frames. Each file has its own encoder, which is
        // closed below, so this happens after every file.
        bytesEncoded = Lame.flushEncoder(mp3Buf, mp3Buf.length);
        out.write(mp3Buf, 0, bytesEncoded);
        out.flush();

        closeInputStream(in);
        if (isFinalFile) {
            closeOutputStream(out);
        }

    }

    /**
     * Closes the output stream and the LAME decoder.
     * 
     * @param out
     *            the out
     */
    private void closeOutputStream(final BufferedOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        // Also closes the decoder, which covers the last file that join() never closes.
        Lame.closeDecoder();
    }

    private void closeInputStream(BufferedInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        // Closes the encoder after every file, because join() initializes a fresh one for each
        // file.
        Lame.closeEncoder();
    }

}
