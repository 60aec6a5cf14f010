/*
 * Stand-in for libsharedcontext, the media SDK's EGL context manager (ContextManager). There is no
 * EGL on this host: contexts and surfaces are handles kept here, EGL calls answer EGL_SUCCESS
 * (0x3000) for live handles and the matching EGL error otherwise. The CPU figures are real
 * (sysconf, /proc/stat, /proc/self/stat).
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

#define EGL_SUCCESS 0x3000
#define EGL_BAD_CONTEXT 0x3006
#define EGL_BAD_NATIVE_WINDOW 0x300B
#define EGL_BAD_SURFACE 0x300D
#define HANDLES 64

static int support_shared = 1;
static int gles30;
static int last_error = EGL_SUCCESS;
static int contexts[HANDLES];
static int surfaces[HANDLES];

static jlong take(int *table) {
    for (int i = 1; i < HANDLES; i++) {
        if (!table[i]) {
            table[i] = 1;
            return i;
        }
    }
    return 0;
}

static int alive(const int *table, jlong h) {
    return h > 0 && h < HANDLES && table[h];
}

JNIEXPORT void JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_config(JNIEnv *env, jclass cls, jboolean shared,
        jboolean gl30) {
    (void) env; (void) cls;
    support_shared = shared;
    gles30 = gl30;
}

JNIEXPORT jlong JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_createContext(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    jlong h = take(contexts);
    last_error = h ? EGL_SUCCESS : EGL_BAD_CONTEXT;
    return h;
}

/* The last EGL error and the number of live contexts. */
JNIEXPORT jintArray JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_getEglResult(JNIEnv *env, jclass cls) {
    (void) cls;
    jint result[2] = {last_error, 0};
    for (int i = 1; i < HANDLES; i++) {
        result[1] += contexts[i];
    }
    jintArray a = (*env)->NewIntArray(env, 2);
    if (a != NULL) {
        (*env)->SetIntArrayRegion(env, a, 0, 2, result);
    }
    return a;
}

JNIEXPORT jboolean JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_isGLES30Enabled(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return gles30;
}

/* Online cores and the mask of them. */
JNIEXPORT void JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_getCoreNumber(JNIEnv *env, jclass cls,
        jintArray numbers, jintArray masks) {
    (void) cls;
    jint n = (jint) sysconf(_SC_NPROCESSORS_ONLN);
    jint mask = n >= 31 ? 0x7fffffff : (1 << n) - 1;
    if (numbers != NULL && (*env)->GetArrayLength(env, numbers) > 0) {
        (*env)->SetIntArrayRegion(env, numbers, 0, 1, &n);
    }
    if (masks != NULL && (*env)->GetArrayLength(env, masks) > 0) {
        (*env)->SetIntArrayRegion(env, masks, 0, 1, &mask);
    }
}

/* The system's CPU times (user, nice, system, idle, iowait, irq, softirq) and this process's (utime, stime), in ticks. */
JNIEXPORT jboolean JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_getStatResult(JNIEnv *env, jclass cls,
        jintArray system, jintArray process) {
    (void) cls;
    unsigned long long v[7] = {0};
    FILE *f = fopen("/proc/stat", "r");
    if (f == NULL) {
        return JNI_FALSE;
    }
    int n = fscanf(f, "cpu %llu %llu %llu %llu %llu %llu %llu", &v[0], &v[1], &v[2], &v[3], &v[4], &v[5], &v[6]);
    fclose(f);
    if (n < 4) {
        return JNI_FALSE;
    }
    unsigned long utime = 0, stime = 0;
    f = fopen("/proc/self/stat", "r");
    if (f != NULL) {
        if (fscanf(f, "%*d %*s %*c %*d %*d %*d %*d %*d %*u %*u %*u %*u %*u %lu %lu", &utime, &stime) != 2) {
            utime = stime = 0;
        }
        fclose(f);
    }
    jint sys[7];
    for (int i = 0; i < 7; i++) {
        sys[i] = (jint) v[i];
    }
    jint proc[2] = {(jint) utime, (jint) stime};
    if (system != NULL) {
        jsize len = (*env)->GetArrayLength(env, system);
        (*env)->SetIntArrayRegion(env, system, 0, len < 7 ? len : 7, sys);
    }
    if (process != NULL) {
        jsize len = (*env)->GetArrayLength(env, process);
        (*env)->SetIntArrayRegion(env, process, 0, len < 2 ? len : 2, proc);
    }
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_createEGLSurface(JNIEnv *env, jclass cls, jlong ctx,
        jobject window) {
    (void) env; (void) cls;
    if (!alive(contexts, ctx)) {
        last_error = EGL_BAD_CONTEXT;
        return 0;
    }
    if (window == NULL) {
        last_error = EGL_BAD_NATIVE_WINDOW;
        return 0;
    }
    last_error = EGL_SUCCESS;
    return (jint) take(surfaces);
}

JNIEXPORT jboolean JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_destroyEGLSurface(JNIEnv *env, jclass cls, jlong id) {
    (void) env; (void) cls;
    if (!alive(surfaces, id)) {
        return JNI_FALSE;
    }
    surfaces[id] = 0;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_swapBuffer(JNIEnv *env, jclass cls, jlong id) {
    (void) env; (void) cls;
    return last_error = alive(surfaces, id) ? EGL_SUCCESS : EGL_BAD_SURFACE;
}

static jlong shared_context(void) {
    if (!support_shared) {
        last_error = EGL_BAD_CONTEXT;
        return 0;
    }
    jlong h = take(contexts);
    last_error = h ? EGL_SUCCESS : EGL_BAD_CONTEXT;
    return h;
}

JNIEXPORT jlong JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_native_1createSharedContext(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return shared_context();
}

JNIEXPORT jlong JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_native_1createSharedPbufferContext(JNIEnv *env, jclass cls,
        jint w, jint h) {
    (void) env; (void) cls;
    if (w <= 0 || h <= 0) {
        last_error = EGL_BAD_SURFACE;
        return 0;
    }
    return shared_context();
}

JNIEXPORT jlong JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_native_1createSharedWindowContext(JNIEnv *env, jclass cls,
        jobject window) {
    (void) env; (void) cls;
    if (window == NULL) {
        last_error = EGL_BAD_NATIVE_WINDOW;
        return 0;
    }
    return shared_context();
}

JNIEXPORT jint JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_native_1makeCurrent(JNIEnv *env, jclass cls, jlong ctx) {
    (void) env; (void) cls;
    return last_error = alive(contexts, ctx) ? EGL_SUCCESS : EGL_BAD_CONTEXT;
}

JNIEXPORT jboolean JNICALL Java_com_lorlator_mobile_sharedcontext_ContextManager_native_1releaseSharedContext(JNIEnv *env, jclass cls,
        jlong ctx) {
    (void) env; (void) cls;
    if (!alive(contexts, ctx)) {
        return JNI_FALSE;
    }
    contexts[ctx] = 0;
    return JNI_TRUE;
}
