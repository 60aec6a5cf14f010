/*
 * Stand-in for libagora-mpg123, one of the Agora SDK's native libraries that RtcEngineImpl loads before
 * libagora-rtc-sdk (see agora-rtc-sdk.c). No Java class binds natives in it; the file only makes the
 * library exist for System.loadLibrary("agora-mpg123").
 */
