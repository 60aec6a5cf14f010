package com.ralbevan.mobile.util;

/**
 * Audio profiles of the media engine; the ordinal is the profile id.
 */
public enum AudioProfileType {
    AUDIO_PROFILE_UNKONOWN,
    AUDIO_PROFILE_DEFAULT,
    AUDIO_PROFILE_SPEECH_STANDARD,
    AUDIO_PROFILE_MUSIC_STANDARD,
    AUDIO_PROFILE_MUSIC_STANDARD_STEREO,
    AUDIO_PROFILE_MUSIC_HIGH_QUALITY,
    AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO
}
