/*
 * Stand-in for libc++_shared, the C++ runtime that ContextManager loads before its own libraries.
 * The stand-ins are plain C, so nothing needs this runtime; the file only makes the library exist
 * for System.loadLibrary("c++_shared"). No Java class declares natives in it.
 */
