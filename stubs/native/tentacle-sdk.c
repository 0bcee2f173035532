/*
 * tentacle-sdk.c - a stand-in for the native library of the device SDK
 * (libtentacle-sdk.so), written for this project. It implements the SDK's JNI surface, as declared
 * in com.garvaren.android.sdk.swig.tentaclelibJNI, so that the tests and the start run under
 * Robolectric can load the library and exercise the Java code on a development machine. It is not
 * the vendor library; it only decodes what this project uses.
 *
 * Advertisement service data (the bytes of the 0xFDAC service data, UUID stripped), all unsigned:
 *   byte 0       product id
 *   byte 1       icon
 *   byte 2       battery percent, 0..100
 *   byte 3       flags: bit0 charging, bit1 drop frame, bit2 NTSC, bit3 green mode
 *   byte 4       frame rate in whole frames per second, 1..60 (NTSC 29.97 is 30 with the NTSC flag)
 *   byte 5       Sync E device state: 0 remote off, 1 running, 2 synced
 *   byte 6       Track E device state, same values
 *   bytes 7..10  timecode hours, minutes, seconds, frames at the moment of the advertisement
 * An advertisement is valid when there are at least 11 bytes and every field is in range
 * (battery <= 100, frame rate 1..60, states <= 2, hours < 24, minutes < 60, seconds < 60,
 * frames < frame rate). Manufacturer data is accepted but ignored.
 *
 * Timestamps are seconds since boot. The timecode of an advertisement at time t is its own
 * timecode plus (t - its timestamp), wrapped at midnight; there is no NTSC time scaling and no
 * drop-frame frame skipping. A cached device is unavailable once more than
 * UNAVAILABLE_AFTER_SECONDS (3 s) have passed since its last advertisement, and disappeared after
 * DISAPPEARED_AFTER_SECONDS (10 s). The cache holds at most CACHE_CAPACITY (32) devices, is never
 * emptied and is not thread-safe.
 */
#include <jni.h>
#include <math.h>
#include <stdbool.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define UNAVAILABLE_AFTER_SECONDS 3.0
#define DISAPPEARED_AFTER_SECONDS 10.0
#define CACHE_CAPACITY 32
#define TEXT_SIZE 64 /* identifier and name buffers, including the NUL */
#define SERVICE_DATA_SIZE 11
#define SECONDS_PER_DAY 86400
#define FRAME_TOLERANCE 1e-6 /* in frames, absorbs rounding before a frame count is floored */

/* JNI signatures are fixed, so the environment, class and wrapper arguments often go unused. */
#pragma GCC diagnostic ignored "-Wunused-parameter"

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_##name
#define PTR(type, handle) ((type *) (intptr_t) (handle))
#define HANDLE(pointer) ((jlong) (intptr_t) (pointer))

typedef struct {
    bool valid, charging, dropFrame, ntsc, greenMode;
    int productId, frameRateInt, deviceStateSyncE, deviceStateTrackE;
    int hours, minutes, seconds, frames;
    short icon, battery;
    jbyte rssi;
    double timestamp;
    char identifier[TEXT_SIZE], name[TEXT_SIZE];
} Advertisement;

typedef struct { Advertisement advertisement; double lastSeen; } Entry;
typedef struct { Entry *entry; } Device;
typedef struct { short frame; } Timecode;

static Entry cache[CACHE_CAPACITY];
static int cacheSize;

/* Copies at most max of the first length bytes of array (null counts as empty) into dst. */
static jsize read_bytes(JNIEnv *env, jbyteArray array, jint length, void *dst, jsize max) {
    if (array == NULL || length <= 0) return 0;
    jsize n = (*env)->GetArrayLength(env, array);
    if (length < n) n = length;
    if (max < n) n = max;
    (*env)->GetByteArrayRegion(env, array, 0, n, dst);
    return n;
}

/* Reads a string into a TEXT_SIZE buffer, truncated and NUL-terminated. */
static void read_text(JNIEnv *env, jbyteArray array, jint length, char *dst) {
    dst[read_bytes(env, array, length, dst, TEXT_SIZE - 1)] = '\0';
}

static void decode(Advertisement *ad, const unsigned char *d, jsize length) {
    if (length < SERVICE_DATA_SIZE) return;
    ad->productId = d[0];
    ad->icon = d[1];
    ad->battery = d[2];
    ad->charging = d[3] & 1;
    ad->dropFrame = d[3] & 2;
    ad->ntsc = d[3] & 4;
    ad->greenMode = d[3] & 8;
    ad->frameRateInt = d[4];
    ad->deviceStateSyncE = d[5];
    ad->deviceStateTrackE = d[6];
    ad->hours = d[7];
    ad->minutes = d[8];
    ad->seconds = d[9];
    ad->frames = d[10];
    ad->valid = ad->battery <= 100 && ad->frameRateInt >= 1 && ad->frameRateInt <= 60
        && ad->deviceStateSyncE <= 2 && ad->deviceStateTrackE <= 2 && ad->hours < 24
        && ad->minutes < 60 && ad->seconds < 60 && ad->frames < ad->frameRateInt;
}

/* Timecode of a valid advertisement at time t, in seconds since midnight, in [0, 86400). */
static double seconds_at(const Advertisement *ad, double t) {
    double s = ad->hours * 3600 + ad->minutes * 60 + ad->seconds
        + (double) ad->frames / ad->frameRateInt + (t - ad->timestamp);
    s = fmod(s, SECONDS_PER_DAY);
    if (s < 0) s += SECONDS_PER_DAY;
    return s < SECONDS_PER_DAY ? s : 0;
}

/*
 * Frames since midnight at time t: whole seconds * rate + floor(fraction * rate), computed as one
 * floor so that e.g. 12/25 s, stored as 0.47999..., still counts as frame 12.
 */
static int frames_at(const Advertisement *ad, double t) {
    int n = (int) floor(seconds_at(ad, t) * ad->frameRateInt + FRAME_TOLERANCE);
    return n % (SECONDS_PER_DAY * ad->frameRateInt);
}

static int find_entry(const char *identifier) {
    for (int i = 0; i < cacheSize; i++)
        if (strcmp(cache[i].advertisement.identifier, identifier) == 0) return i;
    return -1;
}

JNI(jlong, TentacleAdvertisementInit)(JNIEnv *env, jclass cls, jbyteArray data, jint dataLength,
        jbyteArray manufacturerData, jint manufacturerDataLength, jbyte rssi, jdouble timestamp,
        jbyteArray identifier, jint identifierLength, jbyteArray name, jint nameLength) {
    Advertisement *ad = calloc(1, sizeof *ad);
    if (ad == NULL) return 0;
    unsigned char bytes[SERVICE_DATA_SIZE];
    decode(ad, bytes, read_bytes(env, data, dataLength, bytes, SERVICE_DATA_SIZE));
    ad->rssi = rssi;
    ad->timestamp = timestamp;
    read_text(env, identifier, identifierLength, ad->identifier);
    read_text(env, name, nameLength, ad->name);
    return HANDLE(ad);
}

JNI(jlong, TentacleAdvertisementTimecodeAtTimestamp)(JNIEnv *env, jclass cls, jlong handle,
        jobject wrapper, jdouble t) {
    const Advertisement *ad = PTR(Advertisement, handle);
    Timecode *timecode = calloc(1, sizeof *timecode);
    if (timecode != NULL && ad != NULL && ad->valid)
        timecode->frame = (short) (frames_at(ad, t) % ad->frameRateInt);
    return HANDLE(timecode);
}

JNI(jdouble, TentacleAdvertisementTimecodeSecondsATimestamp)(JNIEnv *env, jclass cls, jlong handle,
        jobject wrapper, jdouble t) {
    const Advertisement *ad = PTR(Advertisement, handle);
    return ad != NULL && ad->valid ? seconds_at(ad, t) : 0;
}

JNI(jshort, TentacleTimecode_1frame_1get)(JNIEnv *env, jclass cls, jlong handle, jobject wrapper) {
    const Timecode *timecode = PTR(Timecode, handle);
    return timecode != NULL ? timecode->frame : 0;
}

#define FIELD_GETTER(type, field) \
    JNI(type, TentacleAdvertisement_1##field##_1get)(JNIEnv *env, jclass cls, jlong handle, \
            jobject wrapper) { \
        const Advertisement *ad = PTR(Advertisement, handle); \
        return ad != NULL ? (type) ad->field : 0; \
    }

#define TEXT_GETTER(field) \
    JNI(jstring, TentacleAdvertisement_1##field##_1get)(JNIEnv *env, jclass cls, jlong handle, \
            jobject wrapper) { \
        const Advertisement *ad = PTR(Advertisement, handle); \
        return ad != NULL ? (*env)->NewStringUTF(env, ad->field) : NULL; \
    }

FIELD_GETTER(jshort, battery)
FIELD_GETTER(jboolean, charging)
FIELD_GETTER(jint, deviceStateSyncE)
FIELD_GETTER(jint, deviceStateTrackE)
FIELD_GETTER(jboolean, dropFrame)
FIELD_GETTER(jint, frameRateInt)
FIELD_GETTER(jboolean, greenMode)
FIELD_GETTER(jshort, icon)
TEXT_GETTER(identifier)
TEXT_GETTER(name)
FIELD_GETTER(jboolean, ntsc)
FIELD_GETTER(jint, productId)
FIELD_GETTER(jbyte, rssi)
FIELD_GETTER(jboolean, valid)

JNI(jint, TentacleDeviceCacheProcess)(JNIEnv *env, jclass cls, jlong handle, jobject wrapper) {
    const Advertisement *ad = PTR(Advertisement, handle);
    if (ad == NULL || !ad->valid) return -1;
    int i = find_entry(ad->identifier);
    if (i < 0) {
        if (cacheSize == CACHE_CAPACITY) return -1;
        i = cacheSize++;
    }
    cache[i].advertisement = *ad;
    cache[i].lastSeen = ad->timestamp;
    return i;
}

JNI(jint, TentacleDeviceCacheGetSize)(JNIEnv *env, jclass cls) {
    return cacheSize;
}

JNI(jlong, TentacleDeviceCacheGetDevice)(JNIEnv *env, jclass cls, jint index) {
    if (index < 0 || index >= cacheSize) return 0;
    Device *device = malloc(sizeof *device);
    if (device != NULL) device->entry = &cache[index];
    return HANDLE(device);
}

JNI(jlong, TentacleDevice_1advertisement_1get)(JNIEnv *env, jclass cls, jlong handle,
        jobject wrapper) {
    const Device *device = PTR(Device, handle);
    return device != NULL ? HANDLE(&device->entry->advertisement) : 0;
}

JNI(jboolean, TentacleDeviceIsUnavailable)(JNIEnv *env, jclass cls, jlong handle, jobject wrapper,
        jdouble t) {
    const Device *device = PTR(Device, handle);
    return device != NULL && t - device->entry->lastSeen > UNAVAILABLE_AFTER_SECONDS;
}

JNI(jboolean, TentacleDeviceIsDisappeared)(JNIEnv *env, jclass cls, jlong handle, jobject wrapper,
        jdouble t) {
    const Device *device = PTR(Device, handle);
    return device != NULL && t - device->entry->lastSeen > DISAPPEARED_AFTER_SECONDS;
}

/* Writes "HH:MM:SS:FF" (";" before FF for drop frame) into buffer; -1 for an unknown device. */
JNI(jint, TentacleDeviceCacheTimecodeStringAtTimestampForIdentifier)(JNIEnv *env, jclass cls,
        jbyteArray identifier, jint identifierLength, jdouble t, jbyteArray buffer) {
    char id[TEXT_SIZE], text[32];
    read_text(env, identifier, identifierLength, id);
    int i = find_entry(id);
    if (i < 0) return -1;
    const Advertisement *ad = &cache[i].advertisement;
    int frames = frames_at(ad, t), seconds = frames / ad->frameRateInt;
    int length = snprintf(text, sizeof text, "%02d:%02d:%02d%c%02d", seconds / 3600,
        seconds / 60 % 60, seconds % 60, ad->dropFrame ? ';' : ':', frames % ad->frameRateInt);
    jsize count = buffer != NULL ? (*env)->GetArrayLength(env, buffer) : 0;
    if (length < count) count = length;
    if (count > 0) (*env)->SetByteArrayRegion(env, buffer, 0, count, (const jbyte *) text);
    return count;
}

JNI(void, delete_1TentacleAdvertisement)(JNIEnv *env, jclass cls, jlong handle) {
    free(PTR(Advertisement, handle));
}

JNI(void, delete_1TentacleDevice)(JNIEnv *env, jclass cls, jlong handle) {
    free(PTR(Device, handle));
}

JNI(void, delete_1TentacleTimecode)(JNIEnv *env, jclass cls, jlong handle) {
    free(PTR(Timecode, handle));
}
