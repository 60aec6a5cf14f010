/*
 * Stand-in for libproto-jni, the app's native protocol and media library (not available here).
 * It carries the natives of the classes that load it (ProtoInterface, SLESPlayer) and of the
 * classes that declare natives but load no library themselves (VoiceGroupInterface, SignKeyUtil,
 * ChannelEngine, MediaCrossPlatformApi/VideoCrossPlatformApi proxies, GlOffScreenSurface,
 * AEFilter, ColorConversion): libproto-jni is loaded at app start, so their natives resolve here.
 * The session and room logic is Java (JNI/pack/ProtoEngine and the JNI.pack stand-ins):
 * keeplive() calls ProtoEngine.keepLive(). Devices and engines (players, RTC channels) keep
 * their state here; picture work is plain arithmetic.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ---- ProtoInterface ---- */

static int keep_alive_on;
static int net_enabled = 1;
static int voice_muted;

JNIEXPORT void JNICALL Java_JNI_pack_ProtoInterface_keeplive(JNIEnv *env, jobject self) {
    (void) self;
    keep_alive_on = 1;
    if (!net_enabled) {
        return;
    }
    jclass engine = (*env)->FindClass(env, "JNI/pack/ProtoEngine");
    if (engine == NULL) {
        return; /* the NoClassDefFoundError reaches the keep-alive thread */
    }
    jmethodID tick = (*env)->GetStaticMethodID(env, engine, "keepLive", "()V");
    if (tick != NULL) {
        (*env)->CallStaticVoidMethod(env, engine, tick);
    }
    (*env)->DeleteLocalRef(env, engine);
}

JNIEXPORT void JNICALL Java_JNI_pack_ProtoInterface_releaseKeepLive(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    keep_alive_on = 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_ProtoInterface_muteVoice(JNIEnv *env, jobject self, jboolean on) {
    (void) env; (void) self;
    voice_muted = on;
}

JNIEXPORT void JNICALL Java_JNI_pack_ProtoInterface_setNetEnable(JNIEnv *env, jobject self, jboolean on) {
    (void) env; (void) self;
    net_enabled = on;
}

/* ---- VoiceGroupInterface: one voice group session ---- */

#define GROUP_MAX 50
static int group_session;
static char group_name[256];
static char group_desc[256];
static char group_password[64];
static int group_members[GROUP_MAX];
static int group_count;
static int group_speak_mode;
static int group_speaking;
static long long group_voice_bytes;
static int group_texts;

static void copy_jstring(JNIEnv *env, jstring s, char *dst, size_t cap) {
    dst[0] = 0;
    if (s == NULL) {
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c != NULL) {
        strncpy(dst, c, cap - 1);
        dst[cap - 1] = 0;
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

JNIEXPORT jboolean JNICALL Java_JNI_pack_ProtoInterface_getGroupInfo(JNIEnv *env, jobject self, jint session) {
    (void) env; (void) self;
    return keep_alive_on && session != 0 && session == group_session;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_joinSession(JNIEnv *env, jclass cls, jint session, jstring desc,
        jstring password, jintArray managers, jint speakMode) {
    (void) cls;
    group_session = session;
    copy_jstring(env, desc, group_desc, sizeof group_desc);
    copy_jstring(env, password, group_password, sizeof group_password);
    group_count = 0;
    if (managers != NULL) {
        jsize n = (*env)->GetArrayLength(env, managers);
        if (n > GROUP_MAX) {
            n = GROUP_MAX;
        }
        (*env)->GetIntArrayRegion(env, managers, 0, n, group_members);
        group_count = n;
    }
    group_speak_mode = speakMode;
    group_speaking = 0;
}

JNIEXPORT jint JNICALL Java_JNI_pack_VoiceGroupInterface_getCurSessionId(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return group_session;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_setCurSessionName(JNIEnv *env, jclass cls, jstring name) {
    (void) cls;
    copy_jstring(env, name, group_name, sizeof group_name);
}

JNIEXPORT jstring JNICALL Java_JNI_pack_VoiceGroupInterface_getCurSessionName(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, group_name);
}

/* Voice groups here are never tied to a game. */
JNIEXPORT jstring JNICALL Java_JNI_pack_VoiceGroupInterface_getGamePackageName(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_JNI_pack_VoiceGroupInterface_getGameName(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "");
}

/* The members as a JSON array of uids. */
JNIEXPORT jstring JNICALL Java_JNI_pack_VoiceGroupInterface_getUserList(JNIEnv *env, jclass cls) {
    (void) cls;
    char buf[GROUP_MAX * 12 + 3];
    size_t len = 0;
    buf[len++] = '[';
    for (int i = 0; i < group_count; i++) {
        len += (size_t) snprintf(buf + len, sizeof buf - len, i ? ",%d" : "%d", group_members[i]);
    }
    buf[len++] = ']';
    buf[len] = 0;
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_dismissGroup(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    group_session = 0;
    group_count = 0;
    group_name[0] = 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_stopSpeak(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    group_speaking = 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_getSpeakRight(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    group_speaking = group_session != 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_leaveSession(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    group_session = 0;
    group_speaking = 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_setPassword(JNIEnv *env, jclass cls, jstring password) {
    (void) cls;
    copy_jstring(env, password, group_password, sizeof group_password);
}

JNIEXPORT jboolean JNICALL Java_JNI_pack_VoiceGroupInterface_havePassword(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return group_password[0] != 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_kickOffUser(JNIEnv *env, jclass cls, jint uid) {
    (void) env; (void) cls;
    for (int i = 0; i < group_count; i++) {
        if (group_members[i] == uid) {
            group_members[i] = group_members[--group_count];
            return;
        }
    }
}

/* No network round trip exists here: 0 ms inside a session, -1 outside. */
JNIEXPORT jint JNICALL Java_JNI_pack_VoiceGroupInterface_getGroupPing(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return group_session ? 0 : -1;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_setSpeakMode(JNIEnv *env, jclass cls, jint mode) {
    (void) env; (void) cls;
    group_speak_mode = mode;
}

JNIEXPORT jint JNICALL Java_JNI_pack_VoiceGroupInterface_getSpeakMode(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return group_speak_mode;
}

JNIEXPORT jint JNICALL Java_JNI_pack_VoiceGroupInterface_getMaxUserLimit(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return GROUP_MAX;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_reconnect(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    group_speaking = 0;
}

/* Nobody else speaks in this stand-in: no voices arrive. */
JNIEXPORT jint JNICALL Java_JNI_pack_VoiceGroupInterface_getVoices(JNIEnv *env, jclass cls, jintArray uids, jbyteArray buffer,
        jintArray lens) {
    (void) env; (void) cls; (void) uids; (void) buffer; (void) lens;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_JNI_pack_VoiceGroupInterface_sendText(JNIEnv *env, jclass cls, jstring text) {
    (void) env; (void) cls; (void) text;
    if (!group_session) {
        return JNI_FALSE;
    }
    group_texts++;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_JNI_pack_VoiceGroupInterface_sendVoice(JNIEnv *env, jclass cls, jbyteArray buffer, jint length) {
    (void) env; (void) cls; (void) buffer;
    if (group_session && group_speaking && !voice_muted) {
        group_voice_bytes += length;
    }
}

/* ---- SLESPlayer: a PCM sink played out at 44.1 kHz stereo 16-bit by the clock ---- */

static long long player_written;
static long long player_started;
static int player_created;

JNIEXPORT void JNICALL Java_JNI_pack_SLESPlayer_create(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    player_created = 1;
    player_written = 0;
    player_started = 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_SLESPlayer_write(JNIEnv *env, jclass cls, jbyteArray data, jint size) {
    (void) env; (void) cls; (void) data;
    if (player_created && size > 0) {
        player_written += size;
    }
}

JNIEXPORT void JNICALL Java_JNI_pack_SLESPlayer_play(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    if (player_created && player_started == 0) {
        player_started = now_ms();
    }
}

JNIEXPORT void JNICALL Java_JNI_pack_SLESPlayer_destroy(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    player_created = 0;
    player_written = 0;
    player_started = 0;
}

/* ---- SignKeyUtil: the stand-in's own signing key (not the product's) ---- */

JNIEXPORT jstring JNICALL Java_com_quavovo_hsing_utils_SignKeyUtil_getSignKey(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "hsing-stand-in-sign-key");
}

/* ---- ChannelEngine: an RTC audio channel (no media network here) ---- */

typedef struct {
    int joined;
    long long uid;
    int role;
    int speaker_on, ear_monitor, ear_volume, play_volume, mic_volume, all_remote_muted;
    int sound_playing, sound_paused, sound_position, sound_publish_volume, sound_playout_volume, sound_pitch;
    long long sound_started;
    int effects_volume, route, recording;
} channel_t;

#define CHANNELS 8
static channel_t channels[CHANNELS];

static channel_t *chan(jlong ptr) {
    return ptr >= 0 && ptr < CHANNELS ? &channels[ptr] : NULL;
}

/* Calls a void method of the Java channel object (its on* callbacks). */
static void call_void(JNIEnv *env, jobject self, const char *name, const char *sig, ...) {
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, self, m, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, c);
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeJoin(JNIEnv *env, jobject self, jlong ptr, jstring channel,
        jstring options) {
    (void) options;
    channel_t *c = chan(ptr);
    if (c == NULL || channel == NULL) {
        return -1;
    }
    c->joined = 1;
    call_void(env, self, "onJoinSuccess", "(Ljava/lang/String;JIZZ)V", channel, (jlong) c->uid, (jint) c->role,
              JNI_TRUE, JNI_TRUE);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeLeave(JNIEnv *env, jobject self, jlong ptr) {
    channel_t *c = chan(ptr);
    if (c == NULL || !c->joined) {
        return -1;
    }
    c->joined = 0;
    call_void(env, self, "onLeave", "()V");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetObserver(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self;
    return chan(ptr) ? 0 : -1;
}

#define CHANNEL_SETTER(NAME, FIELD, TYPE) \
    JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_##NAME(JNIEnv *env, jobject self, jlong ptr, TYPE v) { \
        (void) env; (void) self; \
        channel_t *c = chan(ptr); \
        if (c == NULL) return -1; \
        c->FIELD = v; \
        return 0; \
    }

CHANNEL_SETTER(nativeEnableInEarMonitoring, ear_monitor, jboolean)
CHANNEL_SETTER(nativeSetInEarMonitoringVolume, ear_volume, jint)
CHANNEL_SETTER(nativeSetUid, uid, jlong)
CHANNEL_SETTER(nativeSetSpeakerOn, speaker_on, jboolean)
CHANNEL_SETTER(nativeAdjustPlayVolume, play_volume, jint)
CHANNEL_SETTER(nativeAdjustMicVolume, mic_volume, jint)
CHANNEL_SETTER(nativeMuteAllRemote, all_remote_muted, jboolean)
CHANNEL_SETTER(nativeChangeRole, role, jint)
CHANNEL_SETTER(nativeSetSoundPublishVolume, sound_publish_volume, jint)
CHANNEL_SETTER(nativeSetSoundPlayoutVolume, sound_playout_volume, jint)
CHANNEL_SETTER(nativeSetSoundPitch, sound_pitch, jint)
CHANNEL_SETTER(nativeSetEffectsVolume, effects_volume, jint)

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetVolumeDectection(JNIEnv *env, jobject self, jlong ptr,
        jobject buf, jint interval) {
    (void) env; (void) self; (void) buf; (void) interval;
    return chan(ptr) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetRecordDataObserver(JNIEnv *env, jobject self, jlong ptr,
        jobject buf, jlong uid, jint interval, jint rate, jint ch) {
    (void) env; (void) self; (void) buf; (void) uid; (void) interval; (void) rate; (void) ch;
    return chan(ptr) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetPlaybackDataObserver(JNIEnv *env, jobject self, jlong ptr,
        jobject buf, jlong uid, jint interval, jint rate, jint ch) {
    (void) env; (void) self; (void) buf; (void) uid; (void) interval; (void) rate; (void) ch;
    return chan(ptr) ? 0 : -1;
}

/* Per-user volume and mute touch remote users, of whom this stand-in has none. */
JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeAdjustUserVolume(JNIEnv *env, jobject self, jlong ptr,
        jlong uid, jint vol) {
    (void) env; (void) self; (void) vol;
    channel_t *c = chan(ptr);
    return c != NULL && uid == c->uid ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeMute(JNIEnv *env, jobject self, jlong ptr, jlong uid,
        jboolean mute) {
    channel_t *c = chan(ptr);
    if (c == NULL || uid != c->uid) {
        return -1;
    }
    call_void(env, self, "onMuteStatusChanged", "(JZ)V", uid, mute);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetAudioConfig(JNIEnv *env, jobject self, jlong ptr,
        jint quality, jint mode) {
    (void) env; (void) self; (void) quality; (void) mode;
    return chan(ptr) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativePlaySound(JNIEnv *env, jobject self, jlong ptr,
        jstring file, jint times, jboolean stopOld) {
    (void) env; (void) self; (void) times; (void) stopOld;
    channel_t *c = chan(ptr);
    if (c == NULL || file == NULL) {
        return -1;
    }
    c->sound_playing = 1;
    c->sound_paused = 0;
    c->sound_position = 0;
    c->sound_started = now_ms();
    return 0;
}

static int sound_position(channel_t *c) {
    if (!c->sound_playing) {
        return 0;
    }
    if (c->sound_paused) {
        return c->sound_position;
    }
    return c->sound_position + (int) (now_ms() - c->sound_started);
}

/* The sound file is not decoded here, so its length is unknown (-1). */
JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeGetSoundDuration(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeGetSoundPosition(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    return c ? sound_position(c) : -1;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetSoundPosition(JNIEnv *env, jobject self, jlong ptr, jint pos) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL || !c->sound_playing) {
        return -1;
    }
    c->sound_position = pos;
    c->sound_started = now_ms();
    return 0;
}

#define CHANNEL_GETTER(NAME, FIELD) \
    JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_##NAME(JNIEnv *env, jobject self, jlong ptr) { \
        (void) env; (void) self; \
        channel_t *c = chan(ptr); \
        return c ? c->FIELD : -1; \
    }

CHANNEL_GETTER(nativeGetSoundPublishVolume, sound_publish_volume)
CHANNEL_GETTER(nativeGetSoundPlayoutVolume, sound_playout_volume)
CHANNEL_GETTER(nativeGetEffectsVolume, effects_volume)

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetSoundVolume(JNIEnv *env, jobject self, jlong ptr, jint v) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL) {
        return -1;
    }
    c->sound_publish_volume = v;
    c->sound_playout_volume = v;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativePauseSound(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL || !c->sound_playing || c->sound_paused) {
        return -1;
    }
    c->sound_position = sound_position(c);
    c->sound_paused = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeResumeSound(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL || !c->sound_paused) {
        return -1;
    }
    c->sound_paused = 0;
    c->sound_started = now_ms();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeStopSound(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL) {
        return -1;
    }
    c->sound_playing = 0;
    c->sound_paused = 0;
    return 0;
}

/* Effects play out and end at once: no sound device exists here. */
JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativePlayEffect(JNIEnv *env, jobject self, jlong ptr, jint id,
        jstring file, jint loops, jboolean publish) {
    (void) loops; (void) publish;
    if (chan(ptr) == NULL || file == NULL) {
        return -1;
    }
    call_void(env, self, "onEffectFinished", "(I)V", id);
    return 0;
}

#define CHANNEL_EFFECT_OP(NAME) \
    JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_##NAME(JNIEnv *env, jobject self, jlong ptr, jint id) { \
        (void) env; (void) self; (void) id; \
        return chan(ptr) ? 0 : -1; \
    }
#define CHANNEL_ALL_EFFECTS_OP(NAME) \
    JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_##NAME(JNIEnv *env, jobject self, jlong ptr) { \
        (void) env; (void) self; \
        return chan(ptr) ? 0 : -1; \
    }

CHANNEL_EFFECT_OP(nativeStopEffect)
CHANNEL_EFFECT_OP(nativePauseEffect)
CHANNEL_EFFECT_OP(nativeResumeEffect)
CHANNEL_ALL_EFFECTS_OP(nativeStopAllEffects)
CHANNEL_ALL_EFFECTS_OP(nativePauseAllEffects)
CHANNEL_ALL_EFFECTS_OP(nativeResumeAllEffects)

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeSetVolumeOfEffect(JNIEnv *env, jobject self, jlong ptr,
        jint id, jint vol) {
    (void) env; (void) self; (void) id; (void) vol;
    return chan(ptr) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeRouteAudioTo(JNIEnv *env, jobject self, jlong ptr, jint target) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL) {
        return -1;
    }
    c->route = target;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeStartRecord(JNIEnv *env, jobject self, jlong ptr, jstring path) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL || path == NULL || !c->joined) {
        return -1;
    }
    c->recording = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorlerex_sdk_channel_ChannelEngine_nativeStopRecord(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self;
    channel_t *c = chan(ptr);
    if (c == NULL || !c->recording) {
        return -1;
    }
    c->recording = 0;
    return 0;
}

/* ---- media and video SDK proxies: one native object each, holding what the app set ---- */

typedef struct {
    jobject self;
    jobject listeners[6];
    jobject channel_info;
    long long pk_ts;
    int pitch, voice_changer, eq_preset, reverb_preset, transcoding;
    int eq_gain[10];
    int reverb[8];
    double voice_pitch;
    char device[128];
} proxy_t;

static proxy_t media_proxy;
static proxy_t video_proxy;

static jobject proxy_instance(JNIEnv *env, jclass cls, proxy_t *p, jlong ref) {
    if (p->self == NULL) {
        jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
        if (ctor == NULL) {
            return NULL;
        }
        jobject o = (*env)->NewObject(env, cls, ctor, ref);
        if (o == NULL) {
            return NULL;
        }
        p->self = (*env)->NewGlobalRef(env, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return (*env)->NewLocalRef(env, p->self);
}

static void proxy_keep(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot != NULL) {
        (*env)->DeleteGlobalRef(env, *slot);
    }
    *slot = value != NULL ? (*env)->NewGlobalRef(env, value) : NULL;
}

static void proxy_destroy(JNIEnv *env, proxy_t *p) {
    for (int i = 0; i < 6; i++) {
        proxy_keep(env, &p->listeners[i], NULL);
    }
    proxy_keep(env, &p->channel_info, NULL);
    proxy_keep(env, &p->self, NULL);
}

#define MEDIA(NAME) Java_com_ralbevan_mobile_mediasdk_MediaCrossPlatformApi_00024CppProxy_##NAME
#define VIDEO(NAME) Java_com_ralbevan_mobile_videosdk_VideoCrossPlatformApi_00024CppProxy_##NAME

JNIEXPORT jobject JNICALL MEDIA(instance)(JNIEnv *env, jclass cls) {
    return proxy_instance(env, cls, &media_proxy, 1);
}

JNIEXPORT void JNICALL MEDIA(nativeDestroy)(JNIEnv *env, jobject self, jlong ref) {
    (void) self; (void) ref;
    proxy_destroy(env, &media_proxy);
}

JNIEXPORT void JNICALL MEDIA(native_1setLocalAudioStatsListener)(JNIEnv *env, jobject self, jlong ref, jobject l) {
    (void) self; (void) ref;
    proxy_keep(env, &media_proxy.listeners[0], l);
}

JNIEXPORT void JNICALL MEDIA(native_1setMediaConfigsCallback)(JNIEnv *env, jobject self, jlong ref, jobject l) {
    (void) self; (void) ref;
    proxy_keep(env, &media_proxy.listeners[1], l);
}

JNIEXPORT void JNICALL MEDIA(native_1setMicSeatChangeListener)(JNIEnv *env, jobject self, jlong ref, jobject l) {
    (void) self; (void) ref;
    proxy_keep(env, &media_proxy.listeners[2], l);
}

JNIEXPORT void JNICALL MEDIA(native_1setLiveTranscodingCallback)(JNIEnv *env, jobject self, jlong ref, jobject l) {
    (void) self; (void) ref;
    proxy_keep(env, &media_proxy.listeners[3], l);
}

JNIEXPORT void JNICALL MEDIA(native_1setRtmpUrlRes)(JNIEnv *env, jobject self, jlong ref, jboolean ok, jstring url, jint code,
        jlong value) {
    (void) env; (void) self; (void) ref; (void) url; (void) value;
    media_proxy.transcoding = ok && code == 0;
}

JNIEXPORT void JNICALL MEDIA(native_1setAndroidDeviceInfo)(JNIEnv *env, jobject self, jlong ref, jstring model, jstring os) {
    (void) self; (void) ref; (void) os;
    copy_jstring(env, model, media_proxy.device, sizeof media_proxy.device);
}

JNIEXPORT jint JNICALL MEDIA(native_1pollysdkSetAudioMixingPitch)(JNIEnv *env, jobject self, jlong ref, jint pitch) {
    (void) env; (void) self; (void) ref;
    if (pitch < -12 || pitch > 12) {
        return -2;
    }
    media_proxy.pitch = pitch;
    return 0;
}

JNIEXPORT jint JNICALL MEDIA(native_1pollysdkSetLocalVoiceChanger)(JNIEnv *env, jobject self, jlong ref, jint v) {
    (void) env; (void) self; (void) ref;
    media_proxy.voice_changer = v;
    return 0;
}

JNIEXPORT jint JNICALL MEDIA(native_1pollysdkSetLocalVoiceEqualization)(JNIEnv *env, jobject self, jlong ref, jint band, jint gain) {
    (void) env; (void) self; (void) ref;
    if (band < 0 || band >= 10 || gain < -15 || gain > 15) {
        return -2;
    }
    media_proxy.eq_gain[band] = gain;
    return 0;
}

JNIEXPORT jint JNICALL MEDIA(native_1pollysdkSetLocalVoiceEqualizerPreset)(JNIEnv *env, jobject self, jlong ref, jint preset) {
    (void) env; (void) self; (void) ref;
    media_proxy.eq_preset = preset;
    return 0;
}

JNIEXPORT jint JNICALL MEDIA(native_1pollysdkSetLocalVoicePitch)(JNIEnv *env, jobject self, jlong ref, jdouble pitch) {
    (void) env; (void) self; (void) ref;
    if (pitch < 0.5 || pitch > 2.0) {
        return -2;
    }
    media_proxy.voice_pitch = pitch;
    return 0;
}

JNIEXPORT jint JNICALL MEDIA(native_1pollysdkSetLocalVoiceReverb)(JNIEnv *env, jobject self, jlong ref, jint key, jint value) {
    (void) env; (void) self; (void) ref;
    if (key < 0 || key >= 8) {
        return -2;
    }
    media_proxy.reverb[key] = value;
    return 0;
}

JNIEXPORT jint JNICALL MEDIA(native_1pollysdkSetLocalVoiceReverbPreset)(JNIEnv *env, jobject self, jlong ref, jint preset) {
    (void) env; (void) self; (void) ref;
    media_proxy.reverb_preset = preset;
    return 0;
}

JNIEXPORT void JNICALL MEDIA(native_1preSetJoinChannelInfo)(JNIEnv *env, jobject self, jlong ref, jobject info) {
    (void) self; (void) ref;
    proxy_keep(env, &media_proxy.channel_info, info);
}

JNIEXPORT void JNICALL MEDIA(native_1setPKChannelTs)(JNIEnv *env, jobject self, jlong ref, jlong ts) {
    (void) env; (void) self; (void) ref;
    media_proxy.pk_ts = ts;
}

JNIEXPORT jint JNICALL MEDIA(native_1setLiveTranscoding)(JNIEnv *env, jobject self, jlong ref, jlong room, jlong uid, jobject t) {
    (void) env; (void) self; (void) ref;
    if (room == 0 || uid == 0 || t == NULL) {
        return -2;
    }
    media_proxy.transcoding = 1;
    return 0;
}

JNIEXPORT void JNICALL MEDIA(native_1stopLiveTranscoding)(JNIEnv *env, jobject self, jlong ref) {
    (void) env; (void) self; (void) ref;
    media_proxy.transcoding = 0;
}

JNIEXPORT jobject JNICALL VIDEO(instance)(JNIEnv *env, jclass cls) {
    return proxy_instance(env, cls, &video_proxy, 2);
}

JNIEXPORT void JNICALL VIDEO(nativeDestroy)(JNIEnv *env, jobject self, jlong ref) {
    (void) self; (void) ref;
    proxy_destroy(env, &video_proxy);
}

/* No video engine sends frames here. */
JNIEXPORT jdouble JNICALL VIDEO(native_1getSendFrameRate)(JNIEnv *env, jobject self, jlong ref) {
    (void) env; (void) self; (void) ref;
    return 0.0;
}

JNIEXPORT void JNICALL VIDEO(native_1preSetJoinChannelInfo)(JNIEnv *env, jobject self, jlong ref, jobject info) {
    (void) self; (void) ref;
    proxy_keep(env, &video_proxy.channel_info, info);
}

JNIEXPORT void JNICALL VIDEO(native_1setConfigs)(JNIEnv *env, jobject self, jlong ref, jobject configs) {
    (void) self; (void) ref;
    proxy_keep(env, &video_proxy.listeners[4], configs);
}

JNIEXPORT void JNICALL VIDEO(native_1setLocalVideoStatsListener)(JNIEnv *env, jobject self, jlong ref, jobject l) {
    (void) self; (void) ref;
    proxy_keep(env, &video_proxy.listeners[0], l);
}

JNIEXPORT void JNICALL VIDEO(native_1setMicSeatChangeListener)(JNIEnv *env, jobject self, jlong ref, jobject l) {
    (void) self; (void) ref;
    proxy_keep(env, &video_proxy.listeners[2], l);
}

JNIEXPORT void JNICALL VIDEO(native_1setPKChannelTs)(JNIEnv *env, jobject self, jlong ref, jlong ts) {
    (void) env; (void) self; (void) ref;
    video_proxy.pk_ts = ts;
}

JNIEXPORT void JNICALL VIDEO(native_1setRole)(JNIEnv *env, jobject self, jlong ref, jobject role) {
    (void) self; (void) ref;
    proxy_keep(env, &video_proxy.listeners[5], role);
}

/* ---- picture work ---- */

static int clamp255(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* RGBA pixels read back from GL (bottom row first) to an I420 picture (BT.601). */
JNIEXPORT jint JNICALL Java_com_ralbevan_mobile_video_proc_GlOffScreenSurface_unpacketYUV(JNIEnv *env, jclass cls, jintArray rgb,
        jbyteArray out, jint w, jint h) {
    (void) cls;
    jsize need = w * h * 3 / 2;
    if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, rgb) < w * h || (*env)->GetArrayLength(env, out) < need) {
        return -1;
    }
    jint *px = (*env)->GetIntArrayElements(env, rgb, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    jbyte *u = dst + w * h;
    jbyte *v = u + (w / 2) * (h / 2);
    for (int y = 0; y < h; y++) {
        const jint *row = px + (h - 1 - y) * w;
        for (int x = 0; x < w; x++) {
            unsigned int p = (unsigned int) row[x];
            int r = p & 0xff, g = (p >> 8) & 0xff, b = (p >> 16) & 0xff;
            dst[y * w + x] = (jbyte) clamp255(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            if (!(y & 1) && !(x & 1)) {
                int c = (y / 2) * (w / 2) + x / 2;
                u[c] = (jbyte) clamp255(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                v[c] = (jbyte) clamp255(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    (*env)->ReleaseIntArrayElements(env, rgb, px, JNI_ABORT);
    return need;
}

/* The mean luma (0..1) of the Y plane inside rows t..b and columns l..r. */
JNIEXPORT jfloat JNICALL Java_com_ralbevan_mobile_video_proc_AEFilter_calcAvgLum(JNIEnv *env, jclass cls, jbyteArray yuv, jint w,
        jint h, jint t, jint b, jint l, jint r) {
    (void) cls;
    if (t < 0) t = 0;
    if (l < 0) l = 0;
    if (b > h) b = h;
    if (r > w) r = w;
    if (w <= 0 || h <= 0 || b <= t || r <= l || (*env)->GetArrayLength(env, yuv) < w * h) {
        return 0.0f;
    }
    jbyte *p = (*env)->GetByteArrayElements(env, yuv, NULL);
    double sum = 0;
    for (int y = t; y < b; y++) {
        for (int x = l; x < r; x++) {
            sum += (unsigned char) p[y * w + x];
        }
    }
    (*env)->ReleaseByteArrayElements(env, yuv, p, JNI_ABORT);
    return (jfloat) (sum / ((double) (b - t) * (r - l) * 255.0));
}

/* A codec picture (planar or semi-planar, with stride and slice height) to I420, rotated by 0/90/180/270. */
JNIEXPORT jint JNICALL Java_com_ralbevan_mobile_codec_ColorConversion_convert2Yuv420p(JNIEnv *env, jclass cls, jint format, jobject src,
        jint size, jobject dst, jint capacity, jint w, jint h, jint stride, jint slice, jint rotate) {
    (void) cls;
    unsigned char *in = (*env)->GetDirectBufferAddress(env, src);
    unsigned char *out = (*env)->GetDirectBufferAddress(env, dst);
    int need = w * h * 3 / 2;
    if (in == NULL || out == NULL || w <= 0 || h <= 0 || capacity < need) {
        return -1;
    }
    if (stride < w) stride = w;
    if (slice < h) slice = h;
    /* 19 and 20 are planar (I420 order); the others carry interleaved U/V. */
    int planar = format == 19 || format == 20;
    if ((long) stride * slice * 3 / 2 > size && (long) w * h * 3 / 2 <= size) {
        stride = w;
        slice = h;
    }
    int ow = (rotate == 90 || rotate == 270) ? h : w;
    int oh = (rotate == 90 || rotate == 270) ? w : h;
    unsigned char *ou = out + ow * oh;
    unsigned char *ov = ou + (ow / 2) * (oh / 2);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int dx, dy;
            switch (rotate) {
            case 90: dx = h - 1 - y; dy = x; break;
            case 180: dx = w - 1 - x; dy = h - 1 - y; break;
            case 270: dx = y; dy = w - 1 - x; break;
            default: dx = x; dy = y; break;
            }
            out[dy * ow + dx] = in[y * stride + x];
            if (!(y & 1) && !(x & 1)) {
                int cu, cv;
                const unsigned char *chroma = in + stride * slice;
                if (planar) {
                    cu = chroma[(y / 2) * (stride / 2) + x / 2];
                    cv = chroma[(stride / 2) * (slice / 2) + (y / 2) * (stride / 2) + x / 2];
                } else {
                    cu = chroma[(y / 2) * stride + x];
                    cv = chroma[(y / 2) * stride + x + 1];
                }
                int c = (dy / 2) * (ow / 2) + dx / 2;
                ou[c] = (unsigned char) cu;
                ov[c] = (unsigned char) cv;
            }
        }
    }
    return need;
}
