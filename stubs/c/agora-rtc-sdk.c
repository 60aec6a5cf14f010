/*
 * Stand-in for libagora-rtc-sdk, the native RTC engine of the Agora SDK (io.agora.rtc, not available
 * here; its other libraries agora-core, agora-ffmpeg, agora-fdkaac, agora-mpg123 and agora-soundtouch
 * are empty stand-ins that only have to load). No audio goes anywhere: when the library loads, every
 * native method of the SDK's engine classes is bound to a call that does nothing and answers 0
 * (success, no handle, false) or null, so the app's engine code runs as on a device with no network
 * audio. Audio mixing alone keeps time (see mix_* below): a mixed file plays silently for its length.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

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

/*
 * Audio mixing. RtcEngineImpl sends startAudioMixing and stopAudioMixing as parameters
 * ({"che.audio.start_file_as_playout":{"filePath":"...",...}}, {"che.audio.stop_file_as_playout":true}) and reads the
 * file's length and played time as int parameters. The file is a WAV (the app mixes the accompaniment it converted):
 * its length is its data over the header's byte rate, its played time the clock since the start. When it has played
 * to its end, the engine's handlers are told as the SDK tells them: event 1104 (a media engine event) with code 723,
 * which the SDK hands on as onAudioMixingStateChanged(713, 723).
 */
static JavaVM *mix_vm;
static pthread_mutex_t mix_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject mix_engine;
static long long mix_start;
static int mix_length;
static int mix_generation;

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* The length in ms of a WAV file, or 0 when it is not one. */
static int wav_length_ms(const char *path) {
    unsigned char h[44];
    FILE *f = fopen(path, "rb");
    if (f == NULL) return 0;
    size_t n = fread(h, 1, sizeof h, f);
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fclose(f);
    if (n != sizeof h || memcmp(h, "RIFF", 4) != 0) return 0;
    long rate = h[28] | h[29] << 8 | h[30] << 16 | (long) h[31] << 24;
    return rate > 0 ? (int) ((size - 44) * 1000 / rate) : 0;
}

static void *mix_timer(void *arg) {
    int generation = (int) (long) arg;
    jobject engine;
    for (;;) {
        usleep(50000);
        pthread_mutex_lock(&mix_lock);
        int current = mix_generation == generation;
        int over = current && now_ms() - mix_start >= mix_length;
        engine = mix_engine;
        if (over) mix_length = 0;
        pthread_mutex_unlock(&mix_lock);
        if (!current) return NULL;
        if (over) break;
    }
    JNIEnv *env;
    (*mix_vm)->AttachCurrentThread(mix_vm, (void **) &env, NULL);
    jbyte event[6] = {6, 0, 723 & 0xff, 723 >> 8, 0, 0};  /* Marshallable: its length (short), then the code (int) */
    jbyteArray bytes = (*env)->NewByteArray(env, sizeof event);
    (*env)->SetByteArrayRegion(env, bytes, 0, sizeof event, event);
    jmethodID onEvent = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, engine), "onEvent", "(I[B)V");
    (*env)->CallVoidMethod(env, engine, onEvent, 1104, bytes);
    (*env)->ExceptionClear(env);
    (*mix_vm)->DetachCurrentThread(mix_vm);
    return NULL;
}

static jint set_parameters(JNIEnv *env, jobject self, jlong handle, jstring jparams) {
    const char *params = (*env)->GetStringUTFChars(env, jparams, NULL);
    const char *file = strstr(params, "\"che.audio.start_file_as_playout\"") ? strstr(params, "\"filePath\":\"") : NULL;
    if (file != NULL || strstr(params, "\"che.audio.stop_file_as_playout\"")) {
        char path[1024] = "";
        if (file != NULL) {
            file += strlen("\"filePath\":\"");
            size_t len = strcspn(file, "\"");
            snprintf(path, sizeof path, "%.*s", (int) (len < sizeof path ? len : sizeof path - 1), file);
        }
        pthread_mutex_lock(&mix_lock);
        mix_generation++;
        if (mix_engine == NULL || !(*env)->IsSameObject(env, mix_engine, self)) mix_engine = (*env)->NewGlobalRef(env, self);
        mix_length = file != NULL ? wav_length_ms(path) : 0;
        mix_start = now_ms();
        if (mix_length > 0) {
            pthread_t thread;
            pthread_create(&thread, NULL, mix_timer, (void *) (long) mix_generation);
            pthread_detach(thread);
        }
        pthread_mutex_unlock(&mix_lock);
    }
    (*env)->ReleaseStringUTFChars(env, jparams, params);
    return 0;
}

static jint get_int_parameter(JNIEnv *env, jobject self, jlong handle, jstring jkey, jstring args) {
    const char *key = (*env)->GetStringUTFChars(env, jkey, NULL);
    pthread_mutex_lock(&mix_lock);
    long long played = now_ms() - mix_start;
    int value = mix_length <= 0 ? 0 : strcmp(key, "che.audio.get_mixing_file_length_ms") == 0 ? mix_length
              : strcmp(key, "che.audio.get_mixing_file_played_ms") == 0 ? (int) (played < mix_length ? played : mix_length) : 0;
    pthread_mutex_unlock(&mix_lock);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
    return value;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    mix_vm = vm;
    for (size_t i = 0; i < sizeof ENGINE_CLASSES / sizeof ENGINE_CLASSES[0]; i++) {
        bind_class(env, ENGINE_CLASSES[i]);
    }
    jclass engine = (*env)->FindClass(env, ENGINE_CLASSES[0]);
    if (engine != NULL) {
        JNINativeMethod mixing[] = {
            {"nativeSetParameters", "(JLjava/lang/String;)I", (void *) set_parameters},
            {"nativeGetIntParameter", "(JLjava/lang/String;Ljava/lang/String;)I", (void *) get_int_parameter},
        };
        (*env)->RegisterNatives(env, engine, mixing, 2);
    }
    (*env)->ExceptionClear(env);
    return JNI_VERSION_1_6;
}
