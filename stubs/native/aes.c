/*
 * JNI stand-in of libaes (not in the commit) behind com.prirora.app.security.Aes: the request
 * token "auth" is the AES ciphertext (hex) of "<user_id>:<milliseconds>" under the stub key of
 * aes_key.h, and decode reverses it.
 */
// LDFLAGS: -lcrypto
#include "aes_common.h"

static jbyteArray encode_text(JNIEnv *env, jstring juser, const char *suffix) {
    const char *user = (*env)->GetStringUTFChars(env, juser, NULL);
    char *text = malloc(strlen(user) + strlen(suffix) + 1);
    strcpy(text, user);
    strcat(text, suffix);
    (*env)->ReleaseStringUTFChars(env, juser, user);
    jbyteArray out = aes_encrypt_hex(env, text);
    free(text);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_prirora_app_security_Aes_encode__Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jstring user) {
    return encode_text(env, user, "");
}

JNIEXPORT jbyteArray JNICALL Java_com_prirora_app_security_Aes_encode__Ljava_lang_String_2J(
        JNIEnv *env, jclass cls, jstring user, jlong mill) {
    char suffix[32];
    snprintf(suffix, sizeof suffix, ":%lld", (long long) mill);
    return encode_text(env, user, suffix);
}

JNIEXPORT jbyteArray JNICALL Java_com_prirora_app_security_Aes_decode(
        JNIEnv *env, jclass cls, jstring cipher) {
    return aes_decrypt_hex(env, cipher);
}
