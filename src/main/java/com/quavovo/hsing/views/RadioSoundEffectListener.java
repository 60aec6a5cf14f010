package com.quavovo.hsing.views;

/**
 * Hears the radio room's sound panel: the panel button, a reset to defaults, and changes of
 * pitch (semitones), voice volume, music volume (0..1 each) and voice effect (an index; reset is
 * true when the change comes from a reset).
 */
public interface RadioSoundEffectListener {
    void onSoundEffectClick();

    void onReset();

    void onPitchChanged(int value);

    void onHumanVolumeChanged(float value);

    void onEffectChanged(int value, boolean reset);

    void onMusicVolumeChanged(float value);
}
