/*
 * native-lib: the JNI side of ru.dorveto.livewallpapers.statecore.android.AndroidTranslation.
 * b(...) turns one frame's input into the float array updateTranslation reads:
 *   [0] licence check (-1 = refused), [1] frame time in ms, [2] pan (0-1), [3] speed factor,
 *   [4] roll, [5] pitch, [6] touch position available (1/0), [7] touch counts as pressed (1/0).
 * c() restarts the frame timing.
 */
#include <jni.h>

#define MAX_FRAME_MS 100.0f
#define GRAVITY 9.80665f
/* scene milliseconds per real millisecond at which a rewind counts as full speed: an hour a second */
#define FULL_REWIND_RATE 3600.0f

/* state kept between frames (the render thread is the only caller) */
static jlong lastSystemTime = 0;
static jlong lastTimeNow = 0;
static float pan = 0.5f;
static float lastX = 0.0f;

static float clamp(float value, float min, float max) {
    return value < min ? min : (value > max ? max : value);
}

JNIEXPORT jfloatArray JNICALL
Java_ru_dorveto_livewallpapers_statecore_android_AndroidTranslation_b(JNIEnv *env, jobject thiz,
        jint pixelOffset, jboolean isTouch, jboolean justTouch, jfloat x, jint rotation,
        jfloat accX, jfloat accY, jint applicationWidth, jboolean alternateParallax,
        jlong timeNow, jlong systemTime, jboolean timeRewind, jobject ctx) {
    float result[8];
    float frame, speed, screenX, screenY;

    /* frame time: real milliseconds since the last frame, at least 1 (particles divide by it) and at
       most MAX_FRAME_MS, so a frame after a pause does not jump */
    if (lastSystemTime == 0) {
        lastSystemTime = systemTime;
        lastTimeNow = timeNow;
    }
    frame = clamp((float) (systemTime - lastSystemTime), 1.0f, MAX_FRAME_MS);
    /* speed: 0 while the scene time runs normally; while it is being rewound, the signed rewind
       rate (scene milliseconds per real millisecond) scaled to -1..1, as the clouds and lamps read it */
    speed = timeRewind ? clamp((float) (timeNow - lastTimeNow) / frame / FULL_REWIND_RATE, -1.0f, 1.0f) : 0.0f;
    lastSystemTime = systemTime;
    lastTimeNow = timeNow;

    /* pan: the home-screen pixel offset runs from 0 to minus one surface width over the home
       screens; the alternative parallax ignores it and follows horizontal touch drags instead */
    if (applicationWidth > 0) {
        if (alternateParallax) {
            if (isTouch && !justTouch) pan += (lastX - x) / applicationWidth;
            lastX = x;
        } else {
            pan = -(float) pixelOffset / applicationWidth;
        }
        pan = clamp(pan, 0.0f, 1.0f);
    }

    /* tilt: the accelerometer (natural orientation) turned into screen axes by the display
       rotation, then scaled by gravity to -1..1 */
    switch (rotation) {
        case 90: screenX = -accY; screenY = accX; break;
        case 180: screenX = -accX; screenY = -accY; break;
        case 270: screenX = accY; screenY = -accX; break;
        default: screenX = accX; screenY = accY; break;
    }

    /* no licence key exists, so the check always refuses */
    result[0] = -1.0f;
    result[1] = frame;
    result[2] = pan;
    result[3] = speed;
    result[4] = clamp(screenX / GRAVITY, -1.0f, 1.0f);
    result[5] = clamp(screenY / GRAVITY, -1.0f, 1.0f);
    result[6] = (isTouch || justTouch) ? 1.0f : 0.0f;
    result[7] = justTouch ? 1.0f : 0.0f;

    jfloatArray array = (*env)->NewFloatArray(env, 8);
    if (array != NULL) (*env)->SetFloatArrayRegion(env, array, 0, 8, result);
    return array;
}

JNIEXPORT void JNICALL
Java_ru_dorveto_livewallpapers_statecore_android_AndroidTranslation_c(JNIEnv *env, jobject thiz) {
    /* called when the preview state changes: the next frame starts the timing afresh */
    lastSystemTime = 0;
}
