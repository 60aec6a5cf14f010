/*
 * Stand-in for libopenal, the reverb engine ReverbJni drives (not available here): a feedback
 * comb reverb per channel over 16-bit little-endian interleaved PCM, done in place.
 */
#include <jni.h>
#include <stdlib.h>

static int rate = 44100;
static int channels = 2;
static int type;
static float *delay[2];
static int delay_len;
static int pos;

static void setup(void) {
    for (int c = 0; c < 2; c++) {
        free(delay[c]);
        delay[c] = NULL;
    }
    /* Room size grows with the reverb type: 30 ms for type 0, 10 ms more for each step. */
    delay_len = rate * (30 + 10 * (type % 10)) / 1000;
    if (delay_len < 1) {
        delay_len = 1;
    }
    for (int c = 0; c < 2; c++) {
        delay[c] = calloc((size_t) delay_len, sizeof(float));
    }
    pos = 0;
}

JNIEXPORT void JNICALL Java_JNI_pack_ReverbJni_create(JNIEnv *env, jclass cls, jint sampleRate, jint ch) {
    (void) env; (void) cls;
    rate = sampleRate > 0 ? sampleRate : 44100;
    channels = ch == 1 ? 1 : 2;
    setup();
}

JNIEXPORT void JNICALL Java_JNI_pack_ReverbJni_destroy(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    for (int c = 0; c < 2; c++) {
        free(delay[c]);
        delay[c] = NULL;
    }
}

JNIEXPORT void JNICALL Java_JNI_pack_ReverbJni_setReverbType(JNIEnv *env, jclass cls, jint t) {
    (void) env; (void) cls;
    type = t < 0 ? 0 : t;
    if (delay[0] != NULL) {
        setup();
    }
}

JNIEXPORT void JNICALL Java_JNI_pack_ReverbJni_process(JNIEnv *env, jclass cls, jbyteArray data) {
    (void) cls;
    if (delay[0] == NULL || delay[1] == NULL || data == NULL) {
        return;
    }
    jsize bytes = (*env)->GetArrayLength(env, data);
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    int samples = bytes / 2;
    float feedback = 0.5f + 0.03f * (type % 10);
    for (int i = 0; i < samples; i++) {
        int c = channels == 2 ? (i & 1) : 0;
        short in = (short) ((unsigned char) b[2 * i] | (b[2 * i + 1] << 8));
        float echo = delay[c][pos];
        delay[c][pos] = in + echo * feedback;
        float outf = in * 0.8f + echo * 0.4f;
        int out = (int) outf;
        out = out > 32767 ? 32767 : (out < -32768 ? -32768 : out);
        b[2 * i] = (jbyte) (out & 0xff);
        b[2 * i + 1] = (jbyte) ((out >> 8) & 0xff);
        if (c == channels - 1) {
            pos = (pos + 1) % delay_len;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, b, 0);
}
