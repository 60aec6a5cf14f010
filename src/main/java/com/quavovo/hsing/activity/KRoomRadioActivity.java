package com.quavovo.hsing.activity;

/**
 * 电台
 */
public class KRoomRadioActivity extends KRoomActivity {
}
