/*
 * Contract for resetting and for setting volume, level and speed values.
 */
package com.quavovo.hsing.callback;

public interface ProgressController {
    void reset();

    void setVolume(float vol);

    void setLevel(int beautyLevel);

    void setSpeed(float v);
}
