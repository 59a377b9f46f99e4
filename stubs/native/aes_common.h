/*
 * Shared by the JNI stand-ins aes.c (libaes) and danmu.c (libdanmu): AES-128-ECB/PKCS#7 under
 * STUB_AES_KEY with hex text, and MD5 as hex, through OpenSSL's libcrypto.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include "aes_key.h"

static jbyteArray to_java(JNIEnv *env, const char *bytes, int len) {
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) bytes);
    }
    return out;
}

static void to_hex(const unsigned char *in, int len, char *out) {
    static const char digits[] = "0123456789abcdef";
    for (int i = 0; i < len; i++) {
        out[2 * i] = digits[in[i] >> 4];
        out[2 * i + 1] = digits[in[i] & 15];
    }
}

/* AES-encrypts the text and returns the ciphertext as hex bytes. */
static jbyteArray aes_encrypt_hex(JNIEnv *env, const char *text) {
    int len = (int) strlen(text), n = 0, total = 0;
    unsigned char *cipher = malloc(len + 16);
    char *hex = malloc(2 * (len + 16));
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    EVP_EncryptInit_ex(ctx, EVP_aes_128_ecb(), NULL, (const unsigned char *) STUB_AES_KEY, NULL);
    EVP_EncryptUpdate(ctx, cipher, &n, (const unsigned char *) text, len);
    total = n;
    EVP_EncryptFinal_ex(ctx, cipher + total, &n);
    total += n;
    EVP_CIPHER_CTX_free(ctx);
    to_hex(cipher, total, hex);
    jbyteArray out = to_java(env, hex, 2 * total);
    free(cipher);
    free(hex);
    return out;
}

/* Decrypts hex ciphertext; an invalid one gives an empty array. */
static jbyteArray aes_decrypt_hex(JNIEnv *env, jstring jtext) {
    const char *hex = (*env)->GetStringUTFChars(env, jtext, NULL);
    int len = (int) strlen(hex) / 2, n = 0, total = 0, ok = 1;
    unsigned char *cipher = malloc(len + 1), *plain = malloc(len + 16);
    for (int i = 0; i < len; i++) {
        unsigned int byte;
        if (sscanf(hex + 2 * i, "%2x", &byte) != 1) ok = 0;
        cipher[i] = (unsigned char) byte;
    }
    (*env)->ReleaseStringUTFChars(env, jtext, hex);
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    EVP_DecryptInit_ex(ctx, EVP_aes_128_ecb(), NULL, (const unsigned char *) STUB_AES_KEY, NULL);
    ok = ok && EVP_DecryptUpdate(ctx, plain, &n, cipher, len);
    total = n;
    ok = ok && EVP_DecryptFinal_ex(ctx, plain + total, &n);
    total += n;
    EVP_CIPHER_CTX_free(ctx);
    jbyteArray out = to_java(env, (const char *) plain, ok ? total : 0);
    free(cipher);
    free(plain);
    return out;
}
