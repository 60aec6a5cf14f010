/*
 * Stand-in for libagora-rtc-sdk, the native RTC engine of the Agora SDK (io.agora.rtc, not available
 * here; its other libraries agora-core, agora-ffmpeg, agora-fdkaac, agora-mpg123 and agora-soundtouch
 * are empty stand-ins that only have to load). No audio goes anywhere: when the library loads, every
 * native method of the SDK's engine classes is bound to a call that does nothing and answers 0
 * (success, no handle, false) or null, so the app's engine code runs as on a device with no network
 * audio.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void call_void(JNIEnv *env, jobject self, ...) {}
static jint call_int(JNIEnv *env, jobject self, ...) { return 0; }
static jlong call_long(JNIEnv *env, jobject self, ...) { return 0; }
static jfloat call_float(JNIEnv *env, jobject self, ...) { return 0.0f; }
static jdouble call_double(JNIEnv *env, jobject self, ...) { return 0.0; }
static jobject call_object(JNIEnv *env, jobject self, ...) { return NULL; }

static const char *ENGINE_CLASSES[] = {
    "io/agora/rtc/internal/RtcEngineImpl",
    "io/agora/rtc/internal/RtcChannelImpl",
    "io/agora/rtc/internal/CommonUtility",
    "io/agora/rtc/internal/AudioRoutingListenerImpl",
};

/* Appends the JNI descriptor of a java.lang.Class to buf. */
static void descriptor(JNIEnv *env, jobject type, char *buf, size_t size) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID isPrimitive = (*env)->GetMethodID(env, classClass, "isPrimitive", "()Z");
    jmethodID isArray = (*env)->GetMethodID(env, classClass, "isArray", "()Z");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    jstring jname = (jstring) (*env)->CallObjectMethod(env, type, getName);
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    char part[512];
    if ((*env)->CallBooleanMethod(env, type, isPrimitive)) {
        static const char *names[] = {"void", "boolean", "byte", "char", "short", "int", "long", "float", "double"};
        static const char codes[] = "VZBCSIJFD";
        part[0] = '?';
        part[1] = 0;
        for (int i = 0; i < 9; i++) {
            if (strcmp(name, names[i]) == 0) part[0] = codes[i];
        }
    } else if ((*env)->CallBooleanMethod(env, type, isArray)) {
        snprintf(part, sizeof part, "%s", name);
    } else {
        snprintf(part, sizeof part, "L%s;", name);
    }
    for (char *p = part; *p; p++) {
        if (*p == '.') *p = '/';
    }
    strncat(buf, part, size - strlen(buf) - 1);
    (*env)->ReleaseStringUTFChars(env, jname, name);
}

/* Binds every native method of the class to the do-nothing call of its return type. */
static void bind_class(JNIEnv *env, const char *className) {
    jclass cls = (*env)->FindClass(env, className);
    if (cls == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jclass methodClass = (*env)->FindClass(env, "java/lang/reflect/Method");
    jmethodID declared = (*env)->GetMethodID(env, classClass, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;");
    jmethodID modifiers = (*env)->GetMethodID(env, methodClass, "getModifiers", "()I");
    jmethodID getName = (*env)->GetMethodID(env, methodClass, "getName", "()Ljava/lang/String;");
    jmethodID params = (*env)->GetMethodID(env, methodClass, "getParameterTypes", "()[Ljava/lang/Class;");
    jmethodID returns = (*env)->GetMethodID(env, methodClass, "getReturnType", "()Ljava/lang/Class;");
    jobjectArray methods = (jobjectArray) (*env)->CallObjectMethod(env, cls, declared);
    jsize count = (*env)->GetArrayLength(env, methods);
    for (jsize i = 0; i < count; i++) {
        jobject m = (*env)->GetObjectArrayElement(env, methods, i);
        if (((*env)->CallIntMethod(env, m, modifiers) & 0x100) == 0) {  /* Modifier.NATIVE */
            (*env)->DeleteLocalRef(env, m);
            continue;
        }
        char sig[2048] = "(";
        jobjectArray types = (jobjectArray) (*env)->CallObjectMethod(env, m, params);
        for (jsize k = 0; k < (*env)->GetArrayLength(env, types); k++) {
            descriptor(env, (*env)->GetObjectArrayElement(env, types, k), sig, sizeof sig);
        }
        strncat(sig, ")", sizeof sig - strlen(sig) - 1);
        descriptor(env, (*env)->CallObjectMethod(env, m, returns), sig, sizeof sig);
        char r = sig[strlen(sig) - 1] == ';' ? 'L' : sig[strchr(sig, ')') - sig + 1];
        void *fn = r == 'V' ? (void *) call_void : r == 'J' ? (void *) call_long : r == 'F' ? (void *) call_float
                 : r == 'D' ? (void *) call_double : (r == 'L' || r == '[') ? (void *) call_object : (void *) call_int;
        jstring jname = (jstring) (*env)->CallObjectMethod(env, m, getName);
        const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
        JNINativeMethod native = {(char *) name, sig, fn};
        if ((*env)->RegisterNatives(env, cls, &native, 1) != 0) {
            (*env)->ExceptionClear(env);
        }
        (*env)->ReleaseStringUTFChars(env, jname, name);
        (*env)->DeleteLocalRef(env, m);
    }
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    for (size_t i = 0; i < sizeof ENGINE_CLASSES / sizeof ENGINE_CLASSES[0]; i++) {
        bind_class(env, ENGINE_CLASSES[i]);
    }
    return JNI_VERSION_1_6;
}
