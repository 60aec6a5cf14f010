/*
 * Stand-in for libapm-encryption, the audio processing library behind AgoraImpl (not available
 * here). It keeps the accompaniment queue the RTC engine would play out: pushData queues frames,
 * and once the listener is enabled the queue plays out by the clock at 44.1 kHz stereo 16-bit
 * (176,400 bytes a second), which getPlayBytesCount and isNoAccomData report. Voice settings
 * (volume, reverb, pitch, sound changer, mutes, headset) are kept for the engine.
 */
#include <jni.h>
#include <time.h>

#define BYTES_PER_SECOND 176400LL
#define MAX_AHEAD (BYTES_PER_SECOND * 2)

static long long pushed;
static long long played_before;
static long long resumed_at;
static int listening;
static float volume_left = 1.0f, volume_right = 1.0f;
static int reverb_type = 100, reverb_wet, reverb_delay, reverb_rt60;
static float reverb_dry = 1.0f;
static float pitch;
static int changer_type = -1, changer_gender;
static int headset, voice_muted, remote_muted;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static long long played(void) {
    long long p = played_before;
    if (listening) {
        p += (now_ms() - resumed_at) * BYTES_PER_SECOND / 1000;
    }
    return p < pushed ? p : pushed;
}

/* Queues an accompaniment frame (and the vocal guide frame); false while 2 s are already queued. */
JNIEXPORT jboolean JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_pushData(JNIEnv *env, jclass cls, jbyteArray in, jint inSize,
        jbyteArray out, jint outSize) {
    (void) env; (void) cls; (void) out;
    int size = in != NULL ? inSize : (out != NULL ? outSize : 0);
    if (size <= 0) {
        return JNI_FALSE;
    }
    if (pushed - played() >= MAX_AHEAD) {
        return JNI_FALSE;
    }
    pushed += size;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_setVolume(JNIEnv *env, jclass cls, jfloat left, jfloat right) {
    (void) env; (void) cls;
    volume_left = left;
    volume_right = right;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_setReverbType(JNIEnv *env, jclass cls, jint type) {
    (void) env; (void) cls;
    reverb_type = type;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_releaseBuffer(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pushed = 0;
    played_before = 0;
    resumed_at = now_ms();
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_initReverb(JNIEnv *env, jclass cls, jint wet, jfloat dry, jint delay,
        jint rt60) {
    (void) env; (void) cls;
    reverb_wet = wet;
    reverb_dry = dry;
    reverb_delay = delay;
    reverb_rt60 = rt60;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_releaseReverb(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    reverb_type = 100;
    reverb_wet = 0;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_setPitch(JNIEnv *env, jclass cls, jfloat p) {
    (void) env; (void) cls;
    pitch = p;
}

/* A new song starts: the queue and its play-out count start over. */
JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_newSongPrepare(JNIEnv *env, jclass cls) {
    Java_com_quavovo_hsing_agora_AgoraImpl_releaseBuffer(env, cls);
}

JNIEXPORT jint JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_getPlayBytesCount(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return (jint) played();
}

JNIEXPORT jboolean JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_isNoAccomData(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return listening && played() >= pushed;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_setHeadsetState(JNIEnv *env, jclass cls, jboolean on) {
    (void) env; (void) cls;
    headset = on;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_muteVoice(JNIEnv *env, jclass cls, jboolean mute) {
    (void) env; (void) cls;
    voice_muted = mute;
}

/* Play-out runs while the engine listens; disabling freezes the count where it is. */
JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_enableListener(JNIEnv *env, jclass cls, jboolean enable) {
    (void) env; (void) cls;
    if (enable && !listening) {
        resumed_at = now_ms();
        listening = 1;
    } else if (!enable && listening) {
        played_before = played();
        listening = 0;
    }
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_muteRemote(JNIEnv *env, jclass cls, jboolean mute) {
    (void) env; (void) cls;
    remote_muted = mute;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_createSoundChanger(JNIEnv *env, jclass cls, jint type, jint gender) {
    (void) env; (void) cls;
    changer_type = type;
    changer_gender = gender;
}

JNIEXPORT void JNICALL Java_com_quavovo_hsing_agora_AgoraImpl_destroySoundChanger(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    changer_type = -1;
}
