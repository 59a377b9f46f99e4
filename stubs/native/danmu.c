/*
 * JNI stand-in of libdanmu (not in the commit) behind cn.com.prirora.security.Aes: encode is the
 * AES ciphertext (hex) of the user id under the stub key of aes_key.h, decode reverses it, and md5
 * is the MD5 digest as 32 lowercase hex characters.
 */
// LDFLAGS: -lcrypto
#include "aes_common.h"

JNIEXPORT jbyteArray JNICALL Java_cn_com_prirora_security_Aes_encode(JNIEnv *env, jclass cls, jstring user) {
    const char *text = (*env)->GetStringUTFChars(env, user, NULL);
    jbyteArray out = aes_encrypt_hex(env, text);
    (*env)->ReleaseStringUTFChars(env, user, text);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_cn_com_prirora_security_Aes_decode(JNIEnv *env, jclass cls, jstring cipher) {
    return aes_decrypt_hex(env, cipher);
}

JNIEXPORT jbyteArray JNICALL Java_cn_com_prirora_security_Aes_md5(JNIEnv *env, jclass cls, jstring jtext) {
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    unsigned char digest[EVP_MAX_MD_SIZE];
    unsigned int len = 0;
    char hex[2 * EVP_MAX_MD_SIZE];
    EVP_Digest(text, strlen(text), digest, &len, EVP_md5(), NULL);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    to_hex(digest, (int) len, hex);
    return to_java(env, hex, 2 * (int) len);
}
