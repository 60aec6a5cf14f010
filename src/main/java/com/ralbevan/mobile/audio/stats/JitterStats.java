package com.ralbevan.mobile.audio.stats;

import android.content.Context;
import android.util.Log;

import com.ralbevan.mobile.util.BizLogger;

import java.util.Arrays;

// Each JitterStat keeps a histogram of the intervals between record() calls, in buckets of about 10ms.
// report() packs the statistics into one number: result=A+B+C+D
//   A: 100,000,000 * typical, the most frequent bucket.
//   B: 1,000,000 * percentage of the typical bucket against the late samples, limited to 99.
//   C: 1,000 * mean delay of the late samples (or the buffer fault count), limited to 999.
//   D: max delay, limited to 999.
// The result is negative when buffer faults were recorded.
public final class JitterStats {
  private static JitterStats instance;

  public final class JitterStat {
    public int bufferFaults;
    public long lastTime;
    public int lateCount;
    public int totalLate;
    public int maxDelay;
    /**
     * 21 buckets of 10ms each. Bucket 0 holds delays under 5ms, and bucket 20 collects every delay
     * of 195ms or more.
     */
    public int[] histogram = new int[20 + 1];
    public String tag;

    public JitterStat(String name) {
      reset();
      tag = name;
    }

    public final int report() {
      int peak = 0, typical = 0;
      // Starts at 1, so the on-time bucket 0 is never reported as typical. A tie keeps the lower
      // bucket. If no late sample exists, typical stays 0.
      for (int i = 1; i < histogram.length; ++i) {
        if (histogram[i] > peak) {
          typical = i;
          peak = histogram[i];
        }
      }
      if (typical >= histogram.length) {
        typical = histogram.length - 1;
        peak = histogram[histogram.length - 1];
      }
      int percent = 0, meanDelay = 0;
      if (lateCount != 0) {
        // Bucket 1 and up holds exactly the delays of 5ms or more, which are the late samples. So
        // peak never exceeds lateCount, and percent is at most 100.
        percent = peak * 100 / lateCount;
        meanDelay = totalLate / lateCount;
      }
      {
        int maxScaledDelay = maxDelay;
        if (maxScaledDelay > 999) {
          maxScaledDelay = 999;
        }
        int meanScaledDelay = 999;
        if (bufferFaults == 0) {
          if (meanDelay <= 999) {
            meanScaledDelay = meanDelay;
          }
        } else if (bufferFaults <= 999) {
          if (bufferFaults < 0) { // this case happens only when overflow.
            meanScaledDelay = 0;
          } else {
            meanScaledDelay = bufferFaults;
          }
        }
        int percentScaledDelay = 99;
        if (percent <= 99) {
          percentScaledDelay = percent;
        }
        // Example: typical 2, 60%, mean 23, max 87 gives 260,023,087. Since typical is at most 20,
        // the sum stays at or below 2,099,999,999, inside int.
        int result = 100000000 * typical;
        result += 1000000 * percentScaledDelay;
        result += 1000 * meanScaledDelay;
        result += maxScaledDelay;
        if (bufferFaults == 0) {
          BizLogger.verbose("AudioStatistics", tag + " Report: typical=" + typical +
              ", at " + percent + "%, mean=" + meanDelay + ", max=" + maxDelay + ", result=" + result);
        } else {
          // Negated when faults exist. The thousands field then holds the fault count instead of
          // the mean delay.
          result = -result;
          BizLogger.verbose("AudioStatistics", tag + " Report: typical=" + typical +
              ", at " + percent + "%, bufferFault=" + bufferFaults + ", max=" + maxDelay + ", result=" + result);
        }
        return result;
      }
    }

    public final void reset() {
      maxDelay = 0;
      lateCount = 0;
      totalLate = 0;
      lastTime = 0;
      bufferFaults = 0;
      Arrays.fill(histogram, 0);
    }

    public final void record(long currentTime, boolean isBufferFault) {

      // lastTime of 0 means no previous sample, which is the state reset() leaves.
      if (lastTime <= 0) {  // first sample, nothing to compare with
        lastTime = currentTime;
        return;
      }
      if (currentTime < lastTime) {
        Log.wtf("AudioStatistics", "SystemClock.elapsedRealtime() returns " + currentTime +
            ", but previous call returns " + lastTime +
            ", which is oddly larger.");
        // drop this, at least will not overwhelm the histogram.
        lastTime = currentTime;
        return;
      }

      // A faulted sample still goes into the histogram and the delay totals below.
      if (isBufferFault) {
        bufferFaults += 1;
      }
      {
        int delay = (int) (currentTime - lastTime);
        {
          // Rounds half up to the nearest 10ms: 14ms lands in bucket 1, 15ms in bucket 2.
          int i = (delay / 5 + 1) / 2;
          // same as float result = (Float)Math.rint((float)delay / 10);
          if (i >= histogram.length) {
            i = histogram.length - 1;//20
          }
          if (i < 0) {
            i = 0;
          }
          histogram[i] += 1;
        }
        if (maxDelay < delay) {
          maxDelay = delay;
        }
        // Same 5ms boundary that separates bucket 0 from bucket 1.
        if (delay >= 5) { // allow 5ms late.
          lateCount += 1;
          totalLate += delay;
        }
        lastTime = currentTime;
      }
    }
  }

  public final class TrackStat {
    public int count;
    public int lastValue;
    public String tag;

    public TrackStat(String name) {
      reset();
      tag = name;
    }

    public final void reset() {
      count = 0;
      lastValue = 0;
    }
  }

  public JitterStat playJitter;
  public JitterStat recordJitter;
  public TrackStat trackStat;
  private Context context = null;

  public JitterStats(Context ctx) {
    playJitter = new JitterStat("PlayJitter");
    recordJitter = new JitterStat("RecordJitter");
    trackStat = new TrackStat("AudioTrackStat");
    context = ctx;
    // The static instance always points at the most recently constructed object.
    instance = this;
  }
}
