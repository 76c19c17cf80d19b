package com.teldetro.lk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the frames of an MP3 file without decoding them, so that a run of whole frames can be
 * written out as a new MP3 file.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /**
         * @return false to stop reading
         */
        boolean reportProgress(double fractionComplete);
    }

    /** Bit rates of Layer III in kbps, by bit rate index: MPEG-1, then MPEG-2 and 2.5. */
    private static final int[][] BIT_RATES = {
            { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
            { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
    /** Sample rates of MPEG-1 in Hz, by sample rate index; MPEG-2 halves them, MPEG-2.5 quarters. */
    private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

    private final File mFile;
    private final List<long[]> mFrames = new ArrayList<long[]>();
    private int mSampleRate;
    private int mSamplesPerFrame;

    private CheapSoundFile(File file) {
        mFile = file;
    }

    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws IOException {
        CheapSoundFile soundFile = new CheapSoundFile(new File(fileName));
        soundFile.readFile(progressListener);
        return soundFile;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    /**
     * Records the offset and length of every Layer III frame, after any leading ID3v2 tag. Bytes
     * that start no valid frame header are passed over one at a time.
     */
    private void readFile(ProgressListener progressListener) throws IOException {
        byte[] data = new byte[(int) mFile.length()];
        RandomAccessFile in = new RandomAccessFile(mFile, "r");
        try {
            in.readFully(data);
        } finally {
            in.close();
        }

        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag's size is four 7-bit bytes, not counting its 10-byte header or its footer.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14
                    | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        while (pos + 4 <= data.length) {
            int length = frameLength(data, pos);
            if (length <= 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            mFrames.add(new long[] { pos, length });
            pos += length;
            if (progressListener != null
                    && !progressListener.reportProgress((double) pos / data.length)) {
                break;
            }
        }
    }

    /**
     * The length of the Layer III frame whose header starts at pos, or 0 when there is none. The
     * first valid header fixes the sample rate and the samples per frame.
     */
    private int frameLength(byte[] data, int pos) {
        int b1 = data[pos + 1] & 0xff;
        int b2 = data[pos + 2] & 0xff;
        int version = (b1 >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5, 1: reserved
        int bitRateIndex = b2 >> 4;
        int sampleRateIndex = (b2 >> 2) & 3;
        if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1
                || ((b1 >> 1) & 3) != 1 || bitRateIndex == 0 || bitRateIndex == 15
                || sampleRateIndex == 3) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        int sampleRate = SAMPLE_RATES[sampleRateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        int bitRate = BIT_RATES[mpeg1 ? 0 : 1][bitRateIndex] * 1000;
        if (mFrames.isEmpty()) {
            mSampleRate = sampleRate;
            mSamplesPerFrame = mpeg1 ? 1152 : 576;
        }
        return (mpeg1 ? 144 : 72) * bitRate / sampleRate + ((b2 >> 1) & 1);
    }

    /**
     * Writes numFrames whole frames, from startFrame on, as a new MP3 file. Frames past the end
     * of the file are left out.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        RandomAccessFile in = new RandomAccessFile(mFile, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            int end = Math.min(startFrame + numFrames, mFrames.size());
            byte[] buffer = new byte[2048];
            for (int i = Math.max(startFrame, 0); i < end; i++) {
                long[] frame = mFrames.get(i);
                in.seek(frame[0]);
                in.readFully(buffer, 0, (int) frame[1]);
                out.write(buffer, 0, (int) frame[1]);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
