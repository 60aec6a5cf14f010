/*
 * Stand-in for libsdkLog, the media SDK's native logging library that ContextManager loads before
 * libsharedcontext. No Java class declares natives in it; the file only makes the library exist
 * for System.loadLibrary("sdkLog").
 */
