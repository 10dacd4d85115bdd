/*
 * Stand-in for the native part of the photo-filter library (not served by any registry): the
 * pixel routines behind com.zomato.photofilters.imageprocessors.NativeImageProcessor.
 */
#include <jni.h>

static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static int pack(int pixel, int r, int g, int b) {
    return (int) (((unsigned int) pixel & 0xff000000u) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b));
}

#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)

JNIEXPORT jintArray JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applyRGBCurve(
        JNIEnv *env, jclass cls, jintArray pixels, jintArray rgb, jint width, jint height) {
    jint *pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint *lut = (*env)->GetIntArrayElements(env, rgb, NULL);
    for (int i = 0; i < width * height; i++) {
        int p = pix[i];
        pix[i] = pack(p, lut[R(p)], lut[G(p)], lut[B(p)]);
    }
    (*env)->ReleaseIntArrayElements(env, rgb, lut, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
    return pixels;
}

JNIEXPORT jintArray JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applyChannelCurves(
        JNIEnv *env, jclass cls, jintArray pixels, jintArray red, jintArray green, jintArray blue,
        jint width, jint height) {
    jint *pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint *r = red ? (*env)->GetIntArrayElements(env, red, NULL) : NULL;
    jint *g = green ? (*env)->GetIntArrayElements(env, green, NULL) : NULL;
    jint *b = blue ? (*env)->GetIntArrayElements(env, blue, NULL) : NULL;
    for (int i = 0; i < width * height; i++) {
        int p = pix[i];
        pix[i] = pack(p, r ? r[R(p)] : R(p), g ? g[G(p)] : G(p), b ? b[B(p)] : B(p));
    }
    if (r) (*env)->ReleaseIntArrayElements(env, red, r, JNI_ABORT);
    if (g) (*env)->ReleaseIntArrayElements(env, green, g, JNI_ABORT);
    if (b) (*env)->ReleaseIntArrayElements(env, blue, b, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
    return pixels;
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doBrightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint value, jint width, jint height) {
    jint *pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (int i = 0; i < width * height; i++) {
        int p = pix[i];
        pix[i] = pack(p, R(p) + value, G(p) + value, B(p) + value);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doContrast(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat contrast, jint width, jint height) {
    jint *pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (int i = 0; i < width * height; i++) {
        int p = pix[i];
        pix[i] = pack(p, (int) ((R(p) - 128) * contrast + 128.5f), (int) ((G(p) - 128) * contrast + 128.5f),
                (int) ((B(p) - 128) * contrast + 128.5f));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doSaturation(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat saturation, jint width, jint height) {
    float s = saturation < 0 ? 0 : saturation;
    jint *pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (int i = 0; i < width * height; i++) {
        int p = pix[i];
        float grey = 0.299f * R(p) + 0.587f * G(p) + 0.114f * B(p);
        pix[i] = pack(p, (int) (grey + (R(p) - grey) * s + 0.5f), (int) (grey + (G(p) - grey) * s + 0.5f),
                (int) (grey + (B(p) - grey) * s + 0.5f));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doColorOverlay(
        JNIEnv *env, jclass cls, jintArray pixels, jint depth, jfloat red, jfloat green, jfloat blue,
        jint width, jint height) {
    int dr = (int) (depth * red), dg = (int) (depth * green), db = (int) (depth * blue);
    jint *pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (int i = 0; i < width * height; i++) {
        int p = pix[i];
        pix[i] = pack(p, R(p) + dr, G(p) + dg, B(p) + db);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
}
