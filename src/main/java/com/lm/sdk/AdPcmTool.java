/*
 * Decodes IMA ADPCM bytes into 16-bit PCM. adpcmToPcmFromJNI splits each byte into two codes,
 * decode turns each code into a sample, and putSample stores it. predictor and index carry over
 * between calls, so successive chunks of one stream continue where the last ended.
 */
package com.lm.sdk;

/**
 * IMA ADPCM to 16-bit PCM. Each byte holds two 4-bit codes, the low nibble first; each code
 * gives one little-endian sample. The decoder starts at predictor 0 and step index 0.
 */
public class AdPcmTool {
    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8};

    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    private int predictor = 0;
    private int index = 0;

    public byte[] adpcmToPcmFromJNI(byte[] adpcm) {
        // Each input byte yields two samples of two bytes each, so the output is four times the
        // input length; empty input gives empty output.
        byte[] pcm = new byte[adpcm.length * 4];
        for (int i = 0; i < adpcm.length; i++) {
            putSample(pcm, i * 4, decode(adpcm[i] & 0x0F));
            putSample(pcm, i * 4 + 2, decode((adpcm[i] >> 4) & 0x0F));
        }
        return pcm;
    }

    /**
     * Example from index 0 (step 7) with code 5: diff = 0 + 7 + (7 >> 2 = 1) = 8, so predictor
     * rises by 8 and index moves up 4 to 4.
     */
    private int decode(int code) {
        int step = STEP_TABLE[index];
        int diff = step >> 3;
        if ((code & 4) != 0) diff += step;
        if ((code & 2) != 0) diff += step >> 1;
        if ((code & 1) != 0) diff += step >> 2;
        predictor += (code & 8) != 0 ? -diff : diff;
        predictor = Math.max(-32768, Math.min(32767, predictor));
        // The step change uses only the low three bits, so the sign bit of the code never affects
        // it.
        index = Math.max(0, Math.min(88, index + INDEX_TABLE[code & 7]));
        return predictor;
    }

    private static void putSample(byte[] pcm, int offset, int sample) {
        pcm[offset] = (byte) sample;
        pcm[offset + 1] = (byte) (sample >> 8);
    }
}
