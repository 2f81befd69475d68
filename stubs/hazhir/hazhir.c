/*
 * Stand-in for the app's native library "hazhir", which the app loads by name and does not hold.
 *
 * A protected value is a 16-character key followed by the Base64 of the AES cipher text of the
 * text under that key. gsk/gak give a value's key, gss/gmk its cipher text, glk the cipher text of
 * the value last given to gsk. gfk keeps the device id and gdk gives a 16-character key from it.
 * find has nothing to find. csk (the registration key check) and gck (the purchase check) always
 * refuse: no key exists.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define KEY_LENGTH 16

static char *last_value;
static char device_id[KEY_LENGTH + 1];

/* The key's length in bytes: 16 characters at most, never ending inside a character. */
static size_t key_length(const char *text) {
    size_t n = strlen(text) < KEY_LENGTH ? strlen(text) : KEY_LENGTH;
    while (n > 0 && (text[n] & 0xC0) == 0x80) n--;
    return n;
}

static jstring key_of(JNIEnv *env, jstring value, int remember) {
    if (value == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    char key[KEY_LENGTH + 1];
    size_t n = key_length(text);
    memcpy(key, text, n);
    key[n] = '\0';
    if (remember) {
        free(last_value);
        last_value = strdup(text);
    }
    (*env)->ReleaseStringUTFChars(env, value, text);
    return (*env)->NewStringUTF(env, key);
}

static jstring cipher_of(JNIEnv *env, const char *text) {
    if (text == NULL) return NULL;
    return (*env)->NewStringUTF(env, text + key_length(text));
}

static jstring cipher_of_value(JNIEnv *env, jstring value) {
    if (value == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    jstring result = cipher_of(env, text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return result;
}

static void keep_device_id(JNIEnv *env, jstring id) {
    memset(device_id, 0, sizeof device_id);
    if (id == NULL) return;
    const char *text = (*env)->GetStringUTFChars(env, id, NULL);
    memcpy(device_id, text, key_length(text));
    (*env)->ReleaseStringUTFChars(env, id, text);
}

static jstring device_key(JNIEnv *env) {
    char key[KEY_LENGTH + 1];
    size_t length = strlen(device_id);
    for (int i = 0; i < KEY_LENGTH; i++) key[i] = length ? device_id[i % length] : '0';
    key[KEY_LENGTH] = '\0';
    return (*env)->NewStringUTF(env, key);
}

#define START(CLASS)                                                                              \
    JNIEXPORT void JNICALL Java_com_landavik_hazhirdictionary_##CLASS##_find(JNIEnv *env, jobject self, jobject context) {} \
    JNIEXPORT void JNICALL Java_com_landavik_hazhirdictionary_##CLASS##_gfk(JNIEnv *env, jobject self, jstring id) { keep_device_id(env, id); } \
    JNIEXPORT jboolean JNICALL Java_com_landavik_hazhirdictionary_##CLASS##_csk(JNIEnv *env, jobject self, jstring key) { return JNI_FALSE; } \
    JNIEXPORT jstring JNICALL Java_com_landavik_hazhirdictionary_##CLASS##_gdk(JNIEnv *env, jobject self) { return device_key(env); }

START(Luncher)
START(SplashScreen)

JNIEXPORT jstring JNICALL Java_com_landavik_hazhirdictionary_word_1meaning_gsk(JNIEnv *env, jobject self, jstring value) {
    return key_of(env, value, 1);
}

JNIEXPORT jstring JNICALL Java_com_landavik_hazhirdictionary_word_1meaning_gss(JNIEnv *env, jobject self, jstring value) {
    return cipher_of_value(env, value);
}

JNIEXPORT jstring JNICALL Java_com_landavik_hazhirdictionary_word_1meaning_glk(JNIEnv *env, jobject self) {
    return cipher_of(env, last_value);
}

JNIEXPORT jboolean JNICALL Java_com_landavik_hazhirdictionary_word_1meaning_gck(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_landavik_hazhirdictionary_Farsi_gak(JNIEnv *env, jobject self, jstring value) {
    return key_of(env, value, 0);
}

JNIEXPORT jstring JNICALL Java_com_landavik_hazhirdictionary_Farsi_gmk(JNIEnv *env, jobject self, jstring value) {
    return cipher_of_value(env, value);
}
