package com.ralbevan.mobile.util;

/**
 * Variant of a multi-conference app: with video (party) or audio only.
 */
public enum AppSubType {
    Unknown,
    MultiConferenceParty,
    MultiConferencePartyAudio
}
