package com.ralbevan.mobile.util;

/**
 * Audio scenarios of the media engine; the ordinal is the scenario id.
 */
public enum AudioScenarioType {
    AUDIO_SCENARIO_UNKONOWN,
    AUDIO_SCENARIO_DEFAULT,
    AUDIO_SCENARIO_CHATROOM_ENTERTAINMENT,
    AUDIO_SCENARIO_EDUCATION,
    AUDIO_SCENARIO_GAME_STREAMING,
    AUDIO_SCENARIO_SHOWROOM,
    AUDIO_SCENARIO_CHATROOM_GAMING
}
