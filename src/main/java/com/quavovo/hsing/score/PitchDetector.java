package com.quavovo.hsing.score;

/**
 * Estimates the pitch of one buffer of mono samples with the YIN method (de Cheveigné and
 * Kawahara, 2002): the cumulative-mean-normalised difference function is searched for its first
 * dip under a threshold, then refined by parabolic interpolation.
 * <p>
 * Built for a fixed sample rate and buffer size; {@link #getPitch(float[])} reads at most
 * bufferSize samples. The amplitude scale of the samples does not matter.
 */
public class PitchDetector {
    /** A dip must fall under this to count as periodic. */
    private static final float THRESHOLD = 0.15f;
    /** Pitches above this are ignored, so the shortest lag searched is sampleRate / MAX_FREQUENCY. */
    private static final float MAX_FREQUENCY = 2000f;

    private final float sampleRate;
    private final int bufferSize;
    /** Half the buffer: the longest lag searched, which sets the lowest pitch found. */
    private final float[] yinBuffer;

    public PitchDetector(float sampleRate, int bufferSize) {
        this.sampleRate = sampleRate;
        this.bufferSize = Math.max(2, bufferSize);
        this.yinBuffer = new float[this.bufferSize / 2];
    }

    public float getSampleRate() {
        return sampleRate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * The fundamental frequency in Hz of the samples, or -1 when none is found (silence, noise,
     * a null or too short buffer). Shorter buffers than bufferSize are searched over what they
     * hold.
     */
    public float getPitch(float[] samples) {
        if (samples == null) {
            return -1f;
        }
        int n = Math.min(samples.length, bufferSize);
        int half = Math.min(yinBuffer.length, n / 2);
        if (half < 3) {
            return -1f;
        }
        // Difference function d(tau).
        for (int tau = 0; tau < half; tau++) {
            float sum = 0f;
            for (int i = 0; i < half; i++) {
                float delta = samples[i] - samples[i + tau];
                sum += delta * delta;
            }
            yinBuffer[tau] = sum;
        }
        // Cumulative mean normalised difference d'(tau).
        yinBuffer[0] = 1f;
        float running = 0f;
        for (int tau = 1; tau < half; tau++) {
            running += yinBuffer[tau];
            yinBuffer[tau] = running == 0f ? 1f : yinBuffer[tau] * tau / running;
        }
        // First dip under the threshold, followed down to its local minimum.
        int minTau = Math.max(2, (int) (sampleRate / MAX_FREQUENCY));
        int tauEstimate = -1;
        for (int tau = minTau; tau < half; tau++) {
            if (yinBuffer[tau] < THRESHOLD) {
                while (tau + 1 < half && yinBuffer[tau + 1] < yinBuffer[tau]) {
                    tau++;
                }
                tauEstimate = tau;
                break;
            }
        }
        if (tauEstimate == -1) {
            return -1f;
        }
        float betterTau = parabolicInterpolation(tauEstimate, half);
        if (betterTau <= 0f) {
            return -1f;
        }
        return sampleRate / betterTau;
    }

    /** Refines the lag to the vertex of the parabola through it and its neighbours. */
    private float parabolicInterpolation(int tau, int half) {
        int x0 = tau < 1 ? tau : tau - 1;
        int x2 = tau + 1 < half ? tau + 1 : tau;
        if (x0 == tau) {
            return yinBuffer[tau] <= yinBuffer[x2] ? tau : x2;
        }
        if (x2 == tau) {
            return yinBuffer[tau] <= yinBuffer[x0] ? tau : x0;
        }
        float s0 = yinBuffer[x0];
        float s1 = yinBuffer[tau];
        float s2 = yinBuffer[x2];
        float denominator = 2f * (2f * s1 - s2 - s0);
        if (denominator == 0f) {
            return tau;
        }
        return tau + (s2 - s0) / denominator;
    }
}
